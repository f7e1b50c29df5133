/*
 * Drives the base-selection screen under Robolectric. It puts a second base in a sub folder next
 * to the english base and records the english base as recent. It then walks the file list into the
 * folder and back, switches tabs, and checks that a new activity reopens on the same tab and
 * folder. Picking the recent base must start DictanActivity with the base path as an extra. The
 * test builds that activity and waits until its title names the loaded base. SelectWordTest reuses
 * the static click and item helpers.
 */
package info.garnolin.dictan.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import info.garnolin.dictan.R;
import info.garnolin.dictan.TestBases;
import info.garnolin.dictan.controllers.DictanComponent;
import info.garnolin.dictionary.config.ConfigKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SelectBaseTest {

    /**
     * Clicks a row as a user would. populateItems lays the rows out first so that getChildAt has a
     * view to pass, and the position also serves as the row id.
     */
    static void click(ListView list, int position) {
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /**
     * Reads a row through the adapter, not the view, so it needs no layout. The assertions below
     * show that folder and base rows print as absolute paths.
     */
    static String item(ListView list, int position) {
        return list.getAdapter().getItem(position).toString();
    }

    /** Job 1: folders and bases of the work folder, into a folder and up, recent tab, picking a base. */
    @Test
    public void browsesFoldersAndPicksBase() throws Exception {
        File english = TestBases.english();
        File sub = new File(TestBases.workFolder(), "sub");
        sub.mkdirs();
        File french = TestBases.create(sub, "french", "French Test", "TEXT", "pomme", "apple");
        // The recent list is filled after the restart, on the store of the component that is live
        // from then on.
        TestBases.restart();
        DictanComponent.getInstance().getStore().getRecentBases().add(english.getAbsolutePath());

        SelectBaseActivity activity = Robolectric.buildActivity(SelectBaseActivity.class).setup().get();
        ListView files = activity.findViewById(R.id.dictionary_list_fs);
        // The work folder shows two rows: the sub folder first, then the english base file. The
        // french base lies inside sub and is not listed here.
        assertEquals(2, files.getAdapter().getCount());
        assertEquals(sub.getAbsolutePath(), item(files, 0));
        assertEquals(english.getAbsolutePath(), item(files, 1));

        // Entering sub replaces the rows with a parent entry ending in /.. followed by the french
        // base, and the title gains the folder name.
        click(files, 0);
        assertEquals(2, files.getAdapter().getCount());
        assertEquals(sub.getAbsolutePath() + "/..", item(files, 0));
        assertEquals(french.getAbsolutePath(), item(files, 1));
        assertEquals("Dictan - " + activity.getString(R.string.act_select_dictionary_title) + " - sub",
                activity.getTitle().toString());

        // The /.. row returns to the work folder, where sub is row 0 again. Clicking it once more
        // goes back into sub, so sub is the folder the next visit must reopen.
        click(files, 0);
        assertEquals(sub.getAbsolutePath(), item(files, 0));
        click(files, 0);
        // The second tab is the other piece of state the next visit has to restore.
        activity.tabHost.setCurrentTabByTag("tab_bases_2");

        // The next visit opens the last tab and folder.
        activity = Robolectric.buildActivity(SelectBaseActivity.class).setup().get();
        assertEquals("tab_bases_2", activity.tabHost.getCurrentTabTag());
        files = activity.findViewById(R.id.dictionary_list_fs);
        // Row 1 being the french base shows that the list reopened inside sub.
        assertEquals(french.getAbsolutePath(), item(files, 1));
        ListView recent = activity.findViewById(R.id.dictionary_list_recent);
        // Only the english path was added to the recent list, so it has a single row.
        assertEquals(1, recent.getAdapter().getCount());
        click(recent, 0);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DictanActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(english.getAbsolutePath(), intent.getStringExtra(ConfigKeys.FS_DIR_WORK_LAST.getKey()));

        DictanActivity main = Robolectric.buildActivity(DictanActivity.class, intent).setup().get();
        // The base loads off the main thread. The loop sleeps 50 ms and drains the main looper up
        // to 50 times, about 2.5 seconds, until the title mentions English. If it never does, the
        // assert below fails instead of hanging.
        for (int i = 0; i < 50 && main.getTitle().toString().indexOf("English") < 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("English Test - Dictan", main.getTitle().toString());
    }
}
