package info.garnolin.dictan;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import info.garnolin.dictan.activities.DictanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void mainScreenListsWords() throws Exception {
        TestBases.english();
        TestBases.restart();
        DictanActivity activity = Robolectric.buildActivity(DictanActivity.class).setup().get();
        for (int i = 0; i < 50 && activity.getTitle().toString().indexOf("English") < 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("English Test - Dictan", activity.getTitle().toString());
        ListView list = activity.findViewById(R.id.word_list);
        assertEquals(5, list.getAdapter().getCount());
    }
}
