/*
 * Robolectric tests for how the main screen and the alarm receiver deal with the expansion
 * download. A refused storage permission ends in an error dialog once the activity resumes, and an
 * alarm with an empty intent starts no service. A demo base placed at the downloader's save path
 * is moved into the work folder and opened. Each test builds its own activity, so the tests share
 * no state.
 */
package info.garnolin.dictan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.android.vending.expansion.downloader.Helpers;

import info.garnolin.dictan.R;
import info.garnolin.dictan.TestBases;
import info.garnolin.dictan.controllers.downloader.DictanAlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {

    /** Job 6: a refused storage permission is reported when the main screen comes back. */
    @Test
    public void refusedPermissionIsReported() {
        ActivityController<DictanActivity> controller = Robolectric.buildActivity(DictanActivity.class).setup();
        DictanActivity activity = controller.get();
        // Request code 1 with both results -1, which is PackageManager.PERMISSION_DENIED, so both
        // storage permissions count as refused.
        activity.onRequestPermissionsResult(1, new String[] {"android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"}, new int[] {-1, -1});
        // The dialog is only checked after a pause and a resume, because the report is made when
        // the screen comes back, not in the callback itself.
        controller.pause().resume();
        assertEquals(activity.getString(R.string.info_error_no_permissions),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().trim());
    }

    /** Job 6: the alarm asks the downloader, which needs no download. */
    @Test
    public void alarmStartsNoDownload() {
        Application application = RuntimeEnvironment.getApplication();
        new DictanAlarmReceiver().onReceive(application, new Intent());
        // Null means onReceive started no service at all.
        assertNull(shadowOf(application).getNextStartedService());
    }

    /** Job 6: with no base in the work folder the downloaded demo base is moved there and opened. */
    @Test
    public void demoBaseIsCopiedToWorkFolder() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The store's download folder, as a device has it.
        ShadowEnvironment.addExternalDir("storage");
        // The path comes from the downloader library's own helpers, so the file lands exactly
        // where the app will look for it.
        File download = new File(Helpers.generateSaveFileName(application,
                Helpers.getExpansionAPKFileName(application, true, 506)));
        assertTrue(download.isAbsolute());
        File made = TestBases.create(application.getCacheDir(), "demo", "Demo Test", "TEXT", "word", "a word");
        assertTrue(made.renameTo(download));
        RandomAccessFile file = new RandomAccessFile(download, "rw");
        // Grows the renamed file to a fixed length of 16576512 bytes, leaving the base's own bytes
        // at the start as written.
        file.setLength(16576512L);
        file.close();
        TestBases.restart();

        DictanActivity activity = Robolectric.buildActivity(DictanActivity.class).setup().get();
        // Polls up to 50 times at 50 ms, idling the main looper each round so posted work runs,
        // until the title names the demo base.
        for (int i = 0; i < 50 && activity.getTitle().toString().indexOf("Demo") < 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Demo Test - Dictan", activity.getTitle().toString());
        // The moved base gets a fixed file name in the work folder, whatever the download was
        // called, and the download itself is gone.
        assertTrue(new File(TestBases.workFolder(), "Oxford_American_Dictionary_Light.fdl").exists());
        assertFalse(download.exists());
    }
}
