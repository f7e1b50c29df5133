/*
 * Exercises the word-selection screen against the english test base. The base is loaded
 * synchronously and made current, two favourites and two recent words are stored, and the activity
 * is built to show them. Clicking a favourite opens either the article view by index or the main
 * screen by word. The favourites' contextual action bar adds, moves, edits and removes entries,
 * and each change is checked in both the store and the adapter. Finally, recent words are copied
 * into the favourites, and adding one that is already there only raises a toast.
 */
package info.garnolin.dictan.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ActionMode;
import android.widget.EditText;
import android.widget.ListView;

import info.garnolin.dictan.R;
import info.garnolin.dictan.TestBases;
import info.garnolin.dictan.controllers.DictanComponent;
import info.garnolin.dictionary.core.WordStore;
import info.garnolin.dictionary.core.base.reader.Dictionary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SelectWordTest {

    /**
     * Calls the long-click listener directly after laying out the rows, so the view passed is not
     * null. This is what opens the action mode that later steps read from the activity.
     */
    private static void longClick(ListView list, int position) {
        shadowOf(list).populateItems();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
    }

    /**
     * Runs one menu item of the open action mode, then drains the main looper so any work the
     * action posted is done before the next assertion.
     */
    private static void action(ActionMode mode, int itemId) {
        mode.getMenu().performIdentifierAction(itemId, 0);
        ShadowLooper.idleMainLooper();
    }

    /** Job 2: the favourite and recent words, opening a word, managing the favourites. */
    @Test
    public void listsOpensAndEditsWords() throws Exception {
        TestBases.english();
        TestBases.restart();
        DictanComponent component = DictanComponent.getInstance();
        Dictionary base = component.getBaseLoader().createBaseReader(TestBases.workFolder() + "/english.fdl");
        base.load();
        // Loaded here, not in the background, so the activity finds a current base with its word
        // list ready.
        component.getBaseManager().setCurrentBase(base);
        WordStore store = component.getStore();
        store.setFavoriteWords(Arrays.asList("apple", "kiwi"));
        // cherry is added before apple, and the recent list shows apple first, so the latest word
        // leads.
        store.addWord("cherry");
        store.addWord("apple");

        SelectWordActivity activity = Robolectric.buildActivity(SelectWordActivity.class).setup().get();
        ListView favorites = activity.favoritesList;
        ListView recent = activity.recentList;
        assertEquals(2, favorites.getAdapter().getCount());
        assertEquals("apple", recent.getAdapter().getItem(0));
        assertEquals("cherry", recent.getAdapter().getItem(1));

        // apple is in the base and opens ArticleWebActivity at index 0. kiwi is not among the
        // base's titles, so its click goes to DictanActivity carrying the word itself.
        SelectBaseTest.click(favorites, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("article.index", -1));
        assertEquals("english", intent.getStringExtra("article.base.id"));
        SelectBaseTest.click(favorites, 1);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DictanActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("kiwi", intent.getStringExtra("article.word"));

        // Add from the menu: type the word and close the bar.
        shadowOf(activity).clickMenuItem(R.id.add_favorite_word_item);
        // The menu click creates the action mode, so it is read back from the activity's field.
        // Finishing the mode commits the typed word, which is appended after the existing
        // favourites.
        ActionMode mode = activity.favoritesActionMode;
        ((EditText) mode.getCustomView().findViewById(R.id.cab_input_text)).setText("banana");
        mode.finish();
        assertEquals(Arrays.asList("apple", "kiwi", "banana"), store.getFavoriteWords());
        assertEquals(3, favorites.getAdapter().getCount());

        // Row 1 is kiwi. Move down swaps it with banana and move up swaps it back, so the same
        // mode keeps tracking kiwi across both moves.
        longClick(favorites, 1);
        mode = activity.favoritesActionMode;
        action(mode, R.id.move_down_favorite_word_item);
        assertEquals(Arrays.asList("apple", "banana", "kiwi"), store.getFavoriteWords());
        assertEquals("kiwi", favorites.getAdapter().getItem(2));
        action(mode, R.id.move_up_favorite_word_item);
        assertEquals(Arrays.asList("apple", "kiwi", "banana"), store.getFavoriteWords());
        // Edit reuses the input view. When the mode finishes, the new text replaces the selected
        // word in place, giving apple, lemon, banana.
        action(mode, R.id.edit_favorite_word_item);
        ((EditText) mode.getCustomView().findViewById(R.id.cab_input_text)).setText("lemon");
        mode.finish();
        assertEquals(Arrays.asList("apple", "lemon", "banana"), store.getFavoriteWords());

        // A new long click is needed because finishing the edit closed the earlier mode. Remove
        // then drops lemon, the word at row 1.
        longClick(favorites, 1);
        action(activity.favoritesActionMode, R.id.remove_favorite_word_item);
        assertEquals(Arrays.asList("apple", "banana"), store.getFavoriteWords());
        assertEquals(2, favorites.getAdapter().getCount());

        // Recent words go to the favourites once.
        activity.tabHost.setCurrentTabByTag("tab_words_2");
        // Recent row 1 is cherry, which is not a favourite, so it is appended. Row 0 is apple,
        // which is already present, so the list keeps three entries and the toast quotes the word
        // before the message.
        longClick(recent, 1);
        action(activity.recentActionMode, R.id.add_to_favorite_words_item);
        assertEquals(Arrays.asList("apple", "banana", "cherry"), store.getFavoriteWords());
        assertEquals(3, favorites.getAdapter().getCount());
        longClick(recent, 0);
        action(activity.recentActionMode, R.id.add_to_favorite_words_item);
        assertEquals("'apple' " + activity.getString(R.string.act_select_word_favorite_word_already_in_list),
                ShadowToast.getTextOfLatestToast());
        assertEquals(3, store.getFavoriteWords().size());
    }
}
