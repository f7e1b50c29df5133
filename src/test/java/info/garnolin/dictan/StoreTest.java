/*
 * Checks that the word store keeps favourites, recent words, per-word session counts and recent
 * bases across TestBases.restart, which makes a new component over the same Android context. Each
 * test writes through one store, restarts, and reads through another. The last test also deletes a
 * list's file, so the store must fall back to a database table written by hand.
 */
package info.garnolin.dictan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import info.garnolin.dictan.controllers.PropertyStore;
import info.garnolin.dictionary.core.WordStore;
import info.garnolin.dictionary.core.favorites.FavoritesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/**
 * The word store's lists, kept by PropertyStore across a new start of the component.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    // Job 8
    @Test
    public void listsAreKeptAcrossANewComponent() throws Exception {
        WordStore store = TestBases.restart().getStore();
        // Two adds to an empty list give [apple, pear], and that result is set as the whole
        // favourites list.
        store.setFavoriteWords(FavoritesUtils.addWord(FavoritesUtils.addWord(Collections.<String> emptyList(), "apple"), "pear"));
        store.addWord("apple");
        store.addWord("pear");
        // apple is added twice and pear once; the recent list still holds each word once, in
        // first-added order, and apple's session count becomes 2.
        store.addWord("apple");
        store.getRecentBases().add("english");
        store.getRecentBases().add("french");
        // english is added twice as well, and the recent bases come back as [english, french], so
        // a repeat neither moves the entry nor adds a second one.
        store.getRecentBases().add("english");

        WordStore again = TestBases.restart().getStore();
        // A different object shows that the values below were read back from storage, not kept in
        // memory.
        assertNotSame(store, again);
        assertEquals(Arrays.asList("apple", "pear"), again.getFavoriteWords());
        assertEquals(Arrays.asList("apple", "pear"), again.getRecentWords());
        // Session counts come back as strings.
        assertEquals("2", again.getWordDetails("apple").getSessionCount());
        assertEquals("1", again.getWordDetails("pear").getSessionCount());
        // A word that was never added has no details at all, rather than a count of zero.
        assertNull(again.getWordDetails("cherry"));
        assertEquals(Arrays.asList("english", "french"), again.getRecentBases().getAll());
    }

    @Test
    public void favouritesMoveAndGoOnce() throws Exception {
        WordStore store = TestBases.restart().getStore();
        // Adding pear, which is already in the list, leaves the list unchanged.
        store.setFavoriteWords(FavoritesUtils.addWord(Arrays.asList("apple", "pear", "plum"), "pear"));
        assertEquals(Arrays.asList("apple", "pear", "plum"), store.getFavoriteWords());
        // Moving index 1 up swaps it with index 0, and each move returns the new list.
        assertEquals(Arrays.asList("pear", "apple", "plum"), store.moveFavoriteUp(1));
        assertEquals(Arrays.asList("pear", "plum", "apple"), store.moveFavoriteDown(1));
        // Moving the first item up, or the last item down, returns null, and the list stays [pear,
        // plum, apple], as the removal below shows.
        assertNull(store.moveFavoriteUp(0));
        assertNull(store.moveFavoriteDown(2));
        assertEquals(Arrays.asList("pear", "apple"), store.removeFavoriteWord("plum"));
        // A new component sees the removal, so each change is stored at once, with no save call.
        assertEquals(Arrays.asList("pear", "apple"), TestBases.restart().getStore().getFavoriteWords());
    }

    @Test
    public void listWithoutItsFileIsReadFromTheDatabase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Saving 'stale' first makes sure the database file exists, because openDatabase below is
        // called without the create flag.
        TestBases.restart().getStore().setFavoriteWords(Arrays.asList("stale"));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("dictan_config.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        // The table is made with PropertyStore's own SQL, so its layout matches what the store
        // reads.
        db.execSQL(PropertyStore.SqlStatements.createTableSql("words_favorites"));
        db.execSQL("INSERT INTO words_favorites (property) VALUES (?)", new Object[] {"apple"});
        db.execSQL("INSERT INTO words_favorites (property) VALUES (?)", new Object[] {"pear"});
        db.close();
        // Once the file of the same name is deleted, only the table is left as a source;
        // assertTrue also proves the file was really there.
        assertTrue(context.deleteFile("words_favorites"));

        // The result is the table's rows in insert order, not 'stale', so the database is read
        // when the file is missing.
        assertEquals(Arrays.asList("apple", "pear"), TestBases.restart().getStore().getFavoriteWords());
        // written back to its file
        assertTrue(Arrays.asList(context.fileList()).contains("words_favorites"));
    }
}
