/*
 * Robolectric tests for the main dictionary screen: which base opens, typing and Enter, tapping a
 * row, local and global search, the long-press menu, the options menu and the look settings. Each
 * test lays out bases through TestBases and calls TestBases.restart before opening the screen. The
 * base loads asynchronously, so open() waits on the title. The static helpers are also used by
 * other tests; list() must run before row(), details() or click(), since only populated rows exist
 * as children. The english base lists apple, apply, banana, cherry and pear at indexes 0 to 4.
 */
package info.garnolin.dictan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import info.garnolin.dictan.R;
import info.garnolin.dictan.TestBases;
import info.garnolin.dictan.activities.preferences.RootPreferencesActivity;
import info.garnolin.dictan.controllers.DictanApplication;
import info.garnolin.dictionary.config.ConfigKeys;
import info.garnolin.dictionary.config.ConfigStore;
import info.garnolin.dictionary.core.MultiBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Casts the application to DictanApplication to reach the same component the activity uses, so
     * changes made here are seen by the screen.
     */
    static MultiBase component() {
        return ((DictanApplication) RuntimeEnvironment.getApplication()).getComponent();
    }

    static ConfigStore config() {
        return component().getConfig();
    }

    /** The storage permission, as the user grants it at the first start. */
    @Before
    public void grantStorage() {
        // Runs before each test, so the screens here never take the refused-permission path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Starts the main screen and waits until the base's words are listed. */
    static DictanActivity open() throws Exception {
        DictanActivity activity = Robolectric.buildActivity(DictanActivity.class).setup().get();
        // Polls up to 100 times at 20 ms, about two seconds, sleeping so loading can progress and
        // idling the main looper so posted results run. It returns even if the title never
        // appears, leaving the failure to the caller's asserts.
        for (int i = 0; i < 100 && !activity.getTitle().toString().endsWith(" - Dictan"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    static ListView list(Activity activity) {
        ListView list = activity.findViewById(R.id.word_list);
        // Without populateItems the shadowed ListView has no child views, and getChildAt returns
        // null.
        shadowOf(list).populateItems();
        return list;
    }

    static String row(ListView list, int position) {
        // The position is a child index, so the rows must have been populated by list() first.
        return ((TextView) list.getChildAt(position).findViewById(R.id.list_item_text1)).getText().toString();
    }

    static String details(ListView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.list_item_text2)).getText().toString();
    }

    static Intent click(Activity activity, ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
        // Returns null when the click started nothing, which callers use to prove a click had no
        // effect.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void type(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.input_translation_text)).setText(text);
        // Idling the main looper runs whatever the text change posted, so the list selection is
        // current when the test reads it.
        ShadowLooper.idleMainLooper();
    }

    static void enter(Activity activity) {
        View input = activity.findViewById(R.id.input_translation_text);
        // Sends both a down and an up event, as a real key press does.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    static void assertArticle(Intent intent, String word, int index, String base) {
        assertEquals(ArticleWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(word, intent.getStringExtra("article.word"));
        // A default of -1 makes a missing index fail against any real index.
        assertEquals(index, intent.getIntExtra("article.index", -1));
        assertEquals(base, intent.getStringExtra("article.base.id"));
    }

    // job 1
    @Test
    public void opensLastBaseElseFirstOfFolderAndRemembersIt() throws Exception {
        File english = TestBases.english();
        TestBases.create(TestBases.workFolder(), "another", "Another Test", "TEXT", "zebra", "an animal");
        TestBases.restart();
        DictanActivity first = open();
        // With no remembered base, the folder's first base is chosen: "another" wins over
        // "english". The choice is saved as FS_FILE_LAST and added to the recent bases.
        assertEquals("Another Test - Dictan", first.getTitle().toString());
        assertEquals("zebra", row(list(first), 0));
        assertTrue(config().getValue(ConfigKeys.FS_FILE_LAST).endsWith("another.fdl"));
        assertTrue(component().getStore().getRecentBases().getAll().contains(config().getValue(ConfigKeys.FS_FILE_LAST)));

        // Pointing FS_FILE_LAST at english and restarting shows that a remembered base beats
        // folder order; all five of its words get rows.
        config().setValue(ConfigKeys.FS_FILE_LAST, english.getAbsolutePath());
        TestBases.restart();
        DictanActivity last = open();
        assertEquals("English Test - Dictan", last.getTitle().toString());
        assertEquals(5, list(last).getAdapter().getCount());
    }

    // job 1
    @Test
    public void noBaseShowsNoDictionaryFilesDialog() throws Exception {
        // Empties the work folder so no base is found; the dialog names the configured work
        // folder, and the word list gets no adapter.
        for (File file : TestBases.workFolder().listFiles()) {
            file.delete();
        }
        TestBases.restart();
        DictanActivity activity = open();
        assertEquals(activity.getString(R.string.info_warn_dict_no_dictionary_files, config().getValue(ConfigKeys.FS_DIR_WORK)),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().trim());
        assertNull(((ListView) activity.findViewById(R.id.word_list)).getAdapter());
    }

    // job 2
    @Test
    public void typingScrollsAndEnterOpensTheWord() throws Exception {
        TestBases.english();
        TestBases.restart();
        DictanActivity activity = open();
        ListView list = list(activity);
        // Without suggestions the input is still a text field.
        assertEquals(InputType.TYPE_CLASS_TEXT,
                ((EditText) activity.findViewById(R.id.input_translation_text)).getInputType() & InputType.TYPE_MASK_CLASS);
        type(activity, "ban");
        // Typing selects the first word not below the text: "ban" selects banana at 2, and "bz",
        // which has no entry, selects the next word, cherry at 3.
        assertEquals(2, list.getSelectedItemPosition());
        type(activity, "bz");
        assertEquals(3, list.getSelectedItemPosition());

        // Enter opens the selected word, cherry at 3, not the typed "bz".
        enter(activity);
        assertArticle(shadowOf(activity).getNextStartedActivity(), "cherry", 3, "english");

        // Text past the last word selects the last entry, so "zzz" opens pear at 4.
        type(activity, "zzz");
        enter(activity);
        assertArticle(shadowOf(activity).getNextStartedActivity(), "pear", 4, "english");

        // Blank input opens nothing.
        type(activity, "  ");
        enter(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // job 3 (the article screen's side is in ArticleScreenTest)
    @Test
    public void tappingAWordOpensItsArticle() throws Exception {
        TestBases.english();
        TestBases.restart();
        DictanActivity activity = open();
        assertArticle(click(activity, list(activity), 1), "apply", 1, "english");
        // The tapped word is also copied into the input field.
        assertEquals("apply", ((EditText) activity.findViewById(R.id.input_translation_text)).getText().toString());
    }

    // job 4
    @Test
    public void localSearchListsLikeMatchesUpToTheListSize() throws Exception {
        TestBases.english();
        TestBases.restart();
        DictanActivity activity = open();
        // "an" matches anywhere in a word, so of the five words only banana is listed.
        type(activity, "an");
        activity.findViewById(R.id.input_local_search_button).performClick();
        ListView list = list(activity);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("banana", row(list, 0));
        assertEquals(activity.getString(R.string.info_notification_found_words, 1), ShadowToast.getTextOfLatestToast());
        assertArticle(click(activity, list, 0), "banana", 2, "english");

        // With the list size at 2, "p" matches apple, apply and pear, but only two rows are shown
        // and the toast switches to the "more words" message.
        config().setValue(ConfigKeys.SEARCH_SELECTIVE_WL_SIZE, "2");
        type(activity, "p");
        activity.findViewById(R.id.input_local_search_button).performClick();
        assertEquals(2, list(activity).getAdapter().getCount());
        assertEquals(activity.getString(R.string.info_notification_found_more_words, 2), ShadowToast.getTextOfLatestToast());
        // Enter opens the typed word of the base, not a result at its index.
        enter(activity);
        assertArticle(shadowOf(activity).getNextStartedActivity(), "pear", 4, "english");

        // typing again shows the base's words
        type(activity, "c");
        // New typing replaces the result list with the whole base again.
        assertEquals(5, list(activity).getAdapter().getCount());
    }

    // job 5
    @Test
    public void globalSearchListsAllBasesAndOpensInTheirBase() throws Exception {
        TestBases.english();
        TestBases.create(TestBases.workFolder(), "french", "French Test", "TEXT", "abricot", "un fruit", "apropos", "a propos");
        TestBases.restart();
        // Adding apropos to the store before the search gives it the history whose details are
        // checked below.
        component().getStore().addWord("apropos");
        DictanActivity activity = open();
        type(activity, "ap");
        // "ap" is searched in both bases: apple from english and apropos from french match,
        // abricot does not.
        activity.findViewById(R.id.input_global_search_button).performClick();
        ListView list = list(activity);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("apple", row(list, 0));
        assertEquals("apropos", row(list, 1));
        assertEquals(activity.getString(R.string.info_notification_found_words, 2), ShadowToast.getTextOfLatestToast());
        // The french row's details hold a number, the word and a yyyy-MM-dd date; the row text
        // doubles as the failure message.
        assertTrue(details(list, 1), details(list, 1).matches("1 \\| apropos \\| \\d{4}-\\d\\d-\\d\\d"));
        // The click opens apropos at its own index 1 in the french base, not at its position in
        // the merged list.
        assertArticle(click(activity, list, 1), "apropos", 1, "french");

        config().setValue(ConfigKeys.SEARCH_MULTIBASE_ENABLED, "false");
        // With multi-base search off, a freshly opened screen hides the global search button.
        assertEquals(View.GONE, open().findViewById(R.id.input_global_search_button).getVisibility());
    }

    // job 6
    @Test
    public void clearEmptiesInputAndLongPressOffersWordOptions() throws Exception {
        TestBases.english();
        TestBases.create(TestBases.workFolder(), "french", "French Test", "TEXT", "cherry", "cerise");
        TestBases.restart();
        DictanActivity activity = open();
        type(activity, "pe");
        activity.findViewById(R.id.input_del_button).performClick();
        assertEquals("", ((EditText) activity.findViewById(R.id.input_translation_text)).getText().toString());

        ListView list = list(activity);
        // Calls the long-press listener directly; row 0 is apple, which the menu item adds to the
        // favourites.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        assertNotNull(activity.actionMode);
        activity.actionMode.getMenu().performIdentifierAction(R.id.add_to_favorite_words_item, 0);
        assertTrue(component().getStore().getFavoriteWords().contains("apple"));

        // Row 3 is cherry, present in both bases, so searching all bases lists two hits.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(3), 3, 3);
        activity.actionMode.getMenu().performIdentifierAction(R.id.searh_all_bases_item, 0);
        list = list(activity);
        assertEquals(2, list.getAdapter().getCount());
        // The order of the two hits is not fixed, so the first row's base decides the second:
        // cherry is at 3 in english and at 0 in french.
        String firstBase = click(activity, list, 0).getStringExtra("article.base.id");
        assertArticle(click(activity, list, 1), "cherry", firstBase.equals("english") ? 0 : 3,
                firstBase.equals("english") ? "french" : "english");
    }

    // job 8
    @Test
    public void optionsMenuOpensTheOtherScreens() throws Exception {
        TestBases.english();
        TestBases.restart();
        DictanActivity activity = open();
        int[] items = {R.id.select_dictionary_item, R.id.select_word_item, R.id.settings_item, R.id.about_item};
        Class<?>[] screens = {SelectBaseActivity.class, SelectWordActivity.class, RootPreferencesActivity.class,
                AboutActivity.class};
        for (int i = 0; i < items.length; i++) {
            // The items and screens arrays pair up by index; each click's started activity is
            // checked against its partner.
            shadowOf(activity).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Dictan 1.0",
                ((TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
    }

    // job 9
    @Test
    public void colourStyleAndOrientationApply() throws Exception {
        TestBases.english();
        TestBases.restart();
        config().setValue(ConfigKeys.IFACE_COLOR_STYLE, "1");
        config().setValue(ConfigKeys.IFACE_ORIENTATION, "0");
        DictanActivity dark = open();
        // Colour style "1" gives a black word list, and orientation "0" requests landscape
        // (ActivityInfo value 0). Style "0" and orientation "1" below give white and portrait.
        assertEquals(0xff000000, ((ColorDrawable) dark.findViewById(R.id.word_list_layout).getBackground()).getColor());
        assertEquals(0, dark.getRequestedOrientation());

        config().setValue(ConfigKeys.IFACE_COLOR_STYLE, "0");
        config().setValue(ConfigKeys.IFACE_ORIENTATION, "1");
        DictanActivity light = open();
        assertEquals(0xffffffff, ((ColorDrawable) light.findViewById(R.id.word_list_layout).getBackground()).getColor());
        assertEquals(1, light.getRequestedOrientation());
    }
}
