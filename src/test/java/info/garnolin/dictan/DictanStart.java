/*
 * Runs the app once for a person to look at, and asserts nothing. Base files are staged first,
 * then the component is restarted so that it scans them, and only then is the main activity built,
 * printed and drawn. The order matters: the files must be in the work folder before the restart,
 * and the activity must exist before the loop waits for its word list.
 */
package info.garnolin.dictan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import info.garnolin.core.common.io.FileUtils;
import info.garnolin.dictan.activities.DictanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android does, hosted by Robolectric: the bases of the folder named by
 * -Dbases are copied to the work folder, the main screen opens the first of them, its title and
 * first words are printed, and a picture of the window is saved to target/dictan-main.png. Not
 * part of the test run; the README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h640dp")
public class DictanStart {
    @Test
    public void start() throws Exception {
        // Without -Dbases the relative folder 'bases' is used. If the folder is missing, listFiles
        // gives null and nothing is copied.
        File[] bases = new File(System.getProperty("bases", "bases")).listFiles();
        if (bases != null) {
            for (File base : bases) {
                // The suffix test is case-sensitive, so a file named 'x.FDL' is skipped.
                if (base.getName().endsWith(".fdl")) {
                    FileUtils.copy(base, new File(TestBases.workFolder(), base.getName()), false);
                }
            }
        }
        // The restart makes the component scan the work folder, which now holds the copied bases.
        TestBases.restart();

        DictanActivity activity = Robolectric.buildActivity(DictanActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.word_list);
        // The adapter is set after setup returns, so the main looper is run in up to 100 rounds of
        // 50 ms, about five seconds, until the adapter appears. After that the run goes on even if
        // it never did.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("Window title: " + activity.getTitle());
        // At most ten items are printed, and the null check keeps the loop from running when the
        // list never got an adapter.
        for (int i = 0; list.getAdapter() != null && i < Math.min(10, list.getAdapter().getCount()); i++) {
            System.out.println("  " + list.getAdapter().getItem(i));
        }

        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size after setup laid it out under the w400dp-h640dp
        // qualifiers.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // FileOutputStream does not create folders, so the target folder must already exist.
        FileOutputStream out = new FileOutputStream("target/dictan-main.png");
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Picture of the window: target/dictan-main.png");
    }
}
