/*
 * Robolectric tests for the settings screens and the folder chooser. Values are first written into
 * the default SharedPreferences and the preference activities are built. The test then reads
 * summaries, clicks rows through clickRow and answers dialogs through confirm, checking after each
 * step what was stored. Robolectric lays out list rows only after populateItems, so the click
 * helpers fill the list first. Dialog actions are followed by idling the main looper, so posted
 * writes land before the asserts.
 */
package info.garnolin.dictan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import info.garnolin.dictan.R;
import info.garnolin.dictan.TestBases;
import info.garnolin.dictan.activities.preferences.ArticlePreferencesActivity;
import info.garnolin.dictan.activities.preferences.ButtonPreferencesActivity;
import info.garnolin.dictan.activities.preferences.FileChooserActivity;
import info.garnolin.dictan.activities.preferences.ListsPreferencesActivity;
import info.garnolin.dictan.activities.preferences.RootPreferencesActivity;
import info.garnolin.dictionary.config.ConfigKeys;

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
public class PreferencesTest {

    /**
     * The same default preferences the settings screens read and write.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static void clickRow(PreferenceActivity activity, Preference preference) {
        ListView list = activity.getListView();
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches by identity: the row is found by the Preference object itself, and an
            // AssertionError follows if the screen does not list it.
            if (list.getAdapter().getItem(i) == preference) {
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no row for " + preference);
    }

    private static void confirm(AlertDialog dialog) {
        // Idling afterwards lets what the OK handler posted run before the caller checks the
        // stored value.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String started(android.app.Activity activity) {
        // Throws a NullPointerException if the activity started nothing.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Job 3: the screens show the stored values, store a list, a check box, a number and a font. */
    @Test
    public void showsAndStoresSettings() {
        // A font is stored as name and size joined by "////"; the art.font summary shows it as
        // "DejaVu Sans, 20".
        prefs().edit().putString("iface.color.style", "1").putString("iface.orientation", "1").putBoolean("search.suggestions", true)
                .putString("art.font", "DejaVu Sans////20").putBoolean("buttons.words", false)
                .putString("search.selective.wl.size", "50").commit();

        RootPreferencesActivity root = Robolectric.buildActivity(RootPreferencesActivity.class).setup().get();
        ListPreference orientation = (ListPreference) root.findPreference("iface.orientation");
        assertEquals("1", orientation.getValue());
        assertEquals("Portrait", orientation.getSummary().toString());
        // Orientation "1" is shown as "Portrait" and applied to the settings screen itself.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, root.getRequestedOrientation());
        CheckBoxPreference suggestions = (CheckBoxPreference) root.findPreference("search.suggestions");
        assertTrue(suggestions.isChecked());
        assertEquals(ConfigKeys.FS_DIR_WORK.getDefaultString(), root.findPreference("fs.dir.work").getSummary().toString());
        // The dark style gives every entry its light text colour.
        for (int i = 0; i < root.getPreferenceScreen().getPreferenceCount(); i++) {
            SpannableString title = new SpannableString(root.getPreferenceScreen().getPreference(i).getTitle());
            ForegroundColorSpan[] colors = title.getSpans(0, title.length(), ForegroundColorSpan.class);
            assertEquals(title.toString(), 1, colors.length);
            assertEquals(Color.LTGRAY, colors[0].getForegroundColor());
        }

        clickRow(root, orientation);
        AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        // Choice 1 of the orientation list stores "0", and the screen turns to landscape at once.
        SelectBaseTest.click(choices.getListView(), 1);
        // The pick is taken; the list dialog, which a device closes on a pick, stays open under
        // Robolectric, so it is closed here.
        choices.dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals("0", prefs().getString("iface.orientation", null));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, root.getRequestedOrientation());
        // A click on the check box flips it, here from true to false.
        clickRow(root, suggestions);
        assertFalse(prefs().getBoolean("search.suggestions", true));

        // The last three entries lead to the sub-screens.
        for (int i = 0; i < 3; i++) {
            // Count minus 3 is the first of the last three entries; they are clicked in order, so
            // started() yields their screens in that same order.
            clickRow(root, root.getPreferenceScreen().getPreference(root.getPreferenceScreen().getPreferenceCount() - 3 + i));
        }
        assertEquals(ListsPreferencesActivity.class.getName(), started(root));
        assertEquals(ButtonPreferencesActivity.class.getName(), started(root));
        assertEquals(ArticlePreferencesActivity.class.getName(), started(root));

        ArticlePreferencesActivity article = Robolectric.buildActivity(ArticlePreferencesActivity.class).setup().get();
        assertEquals("DejaVu Sans, 20", article.findPreference("art.font").getSummary().toString());
        ButtonPreferencesActivity buttons = Robolectric.buildActivity(ButtonPreferencesActivity.class).setup().get();
        assertFalse(((CheckBoxPreference) buttons.findPreference("buttons.words")).isChecked());

        ListsPreferencesActivity lists = Robolectric.buildActivity(ListsPreferencesActivity.class).setup().get();
        Preference number = lists.findPreference("search.selective.wl.size");
        assertEquals("50", number.getSummary().toString());
        // 150 is refused: the listener returns false, a toast reports the wrong value, and the
        // stored 50 stays.
        assertFalse(number.getOnPreferenceChangeListener().onPreferenceChange(number, "150"));
        assertEquals(lists.getString(R.string.info_error_wrong_value_enetered), ShadowToast.getTextOfLatestToast());
        assertEquals("50", prefs().getString("search.selective.wl.size", null));
        // "07" is accepted and stored as "7"; the listener is called directly, so the normalised
        // value is written by the listener itself.
        assertTrue(number.getOnPreferenceChangeListener().onPreferenceChange(number, "07"));
        assertEquals("7", prefs().getString("search.selective.wl.size", null));
        // Typing over the selected value replaces it.
        EditText field = ((EditTextPreference) number).getEditText();
        // Replaces the whole text, as typing over a selection does, leaving exactly "50".
        field.getText().replace(0, field.length(), "50");
        assertEquals("50", field.getText().toString());

        // The font chooser: pick a font, one size up, OK.
        clickRow(lists, lists.findPreference("wl.font"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView fonts = dialog.findViewById(R.id.preference_fontchooser_font_list);
        shadowOf(fonts).populateItems();
        for (int i = 0; i < fonts.getAdapter().getCount(); i++) {
            if ("DejaVu Sans".equals(fonts.getAdapter().getItem(i))) {
                // Clicks every row equal to "DejaVu Sans"; the loop does not stop at the first.
                fonts.performItemClick(fonts.getChildAt(i), i, i);
            }
        }
        // One press of the plus button before OK stores size 20 with the chosen font.
        dialog.findViewById(R.id.preference_fontchooser_plus_btn).performClick();
        confirm(dialog);
        assertEquals("DejaVu Sans////20", prefs().getString("wl.font", null));

        // Moving the selection over the fonts, then a cancelled size change, is not kept.
        clickRow(lists, lists.findPreference("wl.font"));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        fonts = dialog.findViewById(R.id.preference_fontchooser_font_list);
        shadowOf(fonts).populateItems();
        // Fires selection events for rows 0 and 1 directly, then raises the size and cancels with
        // the negative button.
        fonts.getOnItemSelectedListener().onItemSelected(fonts, fonts.getChildAt(0), 0, 0);
        fonts.getOnItemSelectedListener().onItemSelected(fonts, fonts.getChildAt(1), 1, 1);
        dialog.findViewById(R.id.preference_fontchooser_plus_btn).performClick();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        clickRow(lists, lists.findPreference("wl.font"));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Reopening shows size 20 again, so neither the moved selection nor the raised size was
        // kept, and OK leaves the stored value as before.
        assertEquals("20", ((TextView) dialog.findViewById(R.id.preference_fontchooser_size_text)).getText().toString());
        confirm(dialog);
        assertEquals("DejaVu Sans////20", prefs().getString("wl.font", null));
    }

    /** Job 3: a right swipe leaves the settings for the main screen. */
    @Test
    public void rightSwipeOpensMainScreen() {
        ListsPreferencesActivity lists = Robolectric.buildActivity(ListsPreferencesActivity.class).setup().get();
        long t = SystemClock.uptimeMillis();
        // The pointer moves from x 100 through 250 to 400 at a constant y of 300 within 40 ms: a
        // 300-pixel rightward swipe.
        lists.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        lists.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 250, 300, 0));
        lists.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 400, 300, 0));
        assertEquals(DictanActivity.class.getName(), started(lists));
        // The swipe also finishes the settings screen.
        assertTrue(lists.isFinishing());
    }

    /** Job 4: the file chooser browses, takes a typed path, goes to the default, stores on Select only. */
    @Test
    public void fileChooserStoresFolderOnSelect() {
        File work = TestBases.workFolder();
        File sub = new File(work, "a");
        sub.mkdirs();
        prefs();
        RootPreferencesActivity root = Robolectric.buildActivity(RootPreferencesActivity.class).setup().get();
        clickRow(root, root.findPreference("fs.dir.fonts"));
        Intent intent = shadowOf(root).getNextStartedActivity();
        // Starts the chooser with the intent the row click produced, its start folder replaced by
        // the work folder.
        intent.putExtra("fc.path.current", work.getAbsolutePath());

        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class, intent).setup().get();
        ListView files = chooser.findViewById(R.id.filechooser_file_list);
        TextView current = chooser.findViewById(R.id.filechooser_current_folder_text);
        // Row 0 is the parent entry, the current path with "/.." appended; row 1 is the
        // sub-folder.
        assertEquals(work.getAbsolutePath() + "/..", files.getAdapter().getItem(0));
        assertEquals(sub.getAbsolutePath(), files.getAdapter().getItem(1));
        SelectBaseTest.click(files, 1);
        assertEquals(sub.getAbsolutePath(), current.getText().toString());
        // From the sub-folder, two clicks on the parent entry climb to the work folder and then to
        // its parent.
        SelectBaseTest.click(files, 0);
        SelectBaseTest.click(files, 0);
        assertEquals(work.getParent(), current.getText().toString());

        chooser.findViewById(R.id.filechooser_btn_enter_path).performClick();
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        // The path dialog is prefilled with the current folder.
        assertEquals(work.getParent(), ((EditText) shadowOf(input).getView()).getText().toString());
        ((EditText) shadowOf(input).getView()).setText("/missing/folder");
        confirm(input);
        // A path that does not exist brings an error dialog naming it, and the current folder
        // stays unchanged.
        assertEquals(chooser.getString(R.string.info_error_folder_doesnt_exist, "/missing/folder"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().trim());
        assertEquals(work.getParent(), current.getText().toString());
        chooser.findViewById(R.id.filechooser_btn_enter_path).performClick();
        input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(input).getView()).setText(sub.getAbsolutePath());
        confirm(input);
        // An existing typed path becomes the current folder.
        assertEquals(sub.getAbsolutePath(), current.getText().toString());

        chooser.findViewById(R.id.filechooser_btn_cancel).performClick();
        assertTrue(chooser.isFinishing());
        // Cancel finishes without writing fs.dir.fonts at all.
        assertFalse(prefs().contains("fs.dir.fonts"));

        chooser = Robolectric.buildActivity(FileChooserActivity.class, intent).setup().get();
        // The default button jumps to the FS_DIR_FONTS default, which must exist as a folder for
        // the next assert to hold.
        chooser.findViewById(R.id.filechooser_btn_default).performClick();
        String fonts = ConfigKeys.FS_DIR_FONTS.getDefaultString();
        assertTrue(new File(fonts).isDirectory());
        assertEquals(fonts, ((TextView) chooser.findViewById(R.id.filechooser_current_folder_text)).getText().toString());
        chooser.findViewById(R.id.filechooser_btn_select).performClick();
        assertTrue(chooser.isFinishing());
        assertEquals(fonts, prefs().getString("fs.dir.fonts", null));
        // Select stores the folder, and the summary on the already built root screen follows it.
        assertEquals(fonts, root.findPreference("fs.dir.fonts").getSummary().toString());
    }
}
