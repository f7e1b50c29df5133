/*
 * Drives the article screen end to end under Robolectric over the english test base. Each test
 * builds ArticleWebActivity from the intent the main screen would send. It then reads the HTML
 * last loaded into the web view, follows links by calling the web view client directly, and checks
 * buttons, dialogs, started intents and the shared store. config() and component() come from
 * MainScreenTest.
 */
package info.garnolin.dictan.activities;

import static info.garnolin.dictan.activities.MainScreenTest.component;
import static info.garnolin.dictan.activities.MainScreenTest.config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.widget.EditText;

import info.garnolin.android.views.ExtWebView;
import info.garnolin.android.views.webmenu.SelectionCallback;
import info.garnolin.dictan.R;
import info.garnolin.dictan.TestBases;
import info.garnolin.dictan.ui.ActivityHelper;
import info.garnolin.dictionary.config.ConfigKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ArticleScreenTest {

    @Before
    public void englishBase() throws Exception {
        // Runs before every test, so each test starts from a freshly written base and a restarted
        // component.
        TestBases.english();
        TestBases.restart();
    }

    /** Opens the article screen as the main screen does when a word is tapped. */
    static ArticleWebActivity open(String word, int index, String base) {
        // The three extras are the word, its index in the base and the base name; apple is 0 and
        // apply is 1, as TestBases.english writes them.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("article.word", word);
        intent.putExtra("article.index", index);
        intent.putExtra("article.base.id", base);
        return Robolectric.buildActivity(ArticleWebActivity.class, intent).setup().get();
    }

    static ExtWebView web(ArticleWebActivity activity) {
        return activity.findViewById(R.id.act_trans_wv);
    }

    static String html(ArticleWebActivity activity) {
        // Only the last loadDataWithBaseURL call counts, so after a link or a back press this
        // returns the article now shown.
        return shadowOf(web(activity)).getLastLoadDataWithBaseURL().data;
    }

    /** Follows the link of the shown article whose address ends with the given text. */
    static boolean follow(ArticleWebActivity activity, String end) {
        // The suffix is quoted, so the dot in apply.wav matches only a dot. The first href ending
        // with the suffix is taken, and the assert prints the page when there is none.
        Matcher m = Pattern.compile("href=\"([^\"]*" + Pattern.quote(end) + ")\"").matcher(html(activity));
        assertTrue(html(activity), m.find());
        // The result is what shouldOverrideUrlLoading returns; true means the screen handled the
        // link itself instead of letting the web view load it.
        return web(activity).getWebViewClient().shouldOverrideUrlLoading(web(activity), m.group(1));
    }

    static void press(ArticleWebActivity activity, int button) {
        activity.findViewById(button).performClick();
    }

    static boolean enabled(ArticleWebActivity activity, int button) {
        return activity.findViewById(button).isEnabled();
    }

    static String dialog() {
        // Only the newest alert dialog is read; earlier dialogs in the same test are not looked
        // at.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    // job 3
    @Test
    public void showsTheArticleAndRecordsTheWord() {
        ArticleWebActivity activity = open("apple", 0, "english");
        String html = html(activity);
        assertTrue(html, html.contains("<b>apple</b>"));
        // These are the font and style sheet the screen uses when no setting has been changed.
        assertTrue(html, html.contains("font-family:'DejaVu Sans'"));
        assertTrue(html, html.contains("file:///android_asset/common_body_0.css"));
        assertEquals("apple - english - Dictan", activity.getTitle().toString());
        // Opening an article also puts its word first in the recent words.
        assertEquals("apple", component().getStore().getRecentWords().get(0));
    }

    // job 7: back, forward and word links
    @Test
    public void backAndForwardMoveThroughTheArticlesOpened() {
        ArticleWebActivity activity = open("apple", 0, "english");
        // With a single article in the history, both buttons are off.
        assertFalse(enabled(activity, R.id.act_trans_navig_back_button));
        assertFalse(enabled(activity, R.id.act_trans_navig_forward_button));

        // The [ref]pear[/ref] in apple's article becomes a link ending in /pear; following it
        // shows pear and records it as the newest recent word.
        assertTrue(follow(activity, "/pear"));
        assertTrue(html(activity).contains("a sweet fruit"));
        assertEquals("pear", component().getStore().getRecentWords().get(0));
        assertTrue(enabled(activity, R.id.act_trans_navig_back_button));
        assertFalse(enabled(activity, R.id.act_trans_navig_forward_button));

        // Going back shows apple again: back turns off at the start of the history, and forward
        // turns on.
        press(activity, R.id.act_trans_navig_back_button);
        assertTrue(html(activity).contains("<b>apple</b>"));
        assertFalse(enabled(activity, R.id.act_trans_navig_back_button));
        assertTrue(enabled(activity, R.id.act_trans_navig_forward_button));

        press(activity, R.id.act_trans_navig_forward_button);
        assertTrue(html(activity).contains("a sweet fruit"));
        assertEquals("pear - english - Dictan", activity.getTitle().toString());

        // the word shown already is not opened again
        web(activity).getWebViewClient().shouldOverrideUrlLoading(web(activity), "pear");
        assertEquals("'pear' is shown already", dialog());
        assertTrue(enabled(activity, R.id.act_trans_navig_back_button));
        assertFalse(enabled(activity, R.id.act_trans_navig_forward_button));
    }

    // job 7: abbreviation, audio and http links
    @Test
    public void abbreviationAudioAndHttpLinks() {
        ArticleWebActivity activity = open("apple", 0, "english");
        // The [p]n[/p] label became an abbreviation link, and the dialog shows the text stored for
        // n.
        assertTrue(follow(activity, "/internal/abbr/n"));
        assertEquals("noun", dialog());

        final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        // Every media source is reported as 1000 ms long with no preparation delay, and the shadow
        // of each new player is collected so the test can inspect it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        activity = open("apply", 1, "english");
        assertTrue(follow(activity, "/internal/audio/apply.wav"));
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // The audio is written to the cache folder as audio_apply.wav and played from there; its
        // length of 4 is the four bytes TestBases stored.
        File sound = new File(RuntimeEnvironment.getApplication().getCacheDir(), "audio_apply.wav");
        assertEquals(DataSource.toDataSource(sound.getAbsolutePath()), players.get(0).getDataSource());
        assertEquals(4, sound.length());

        String url = "http://example.org/apply";
        // Before the setting is turned on, the link is still consumed, but only a dialog appears
        // and no activity starts.
        assertTrue(web(activity).getWebViewClient().shouldOverrideUrlLoading(web(activity), url));
        assertEquals("HTTP/HTTPS links are disabled. Link: " + url, dialog());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once the setting is on, the same link starts an ACTION_VIEW intent with the URL as its
        // data.
        config().setValue(ConfigKeys.LINKS_HTTP_HTTPS, "true");
        assertTrue(web(activity).getWebViewClient().shouldOverrideUrlLoading(web(activity), url));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
    }

    // job 7: favourite, find in page, zoom
    @Test
    public void favouriteFindAndZoomButtons() {
        ArticleWebActivity activity = open("apple", 0, "english");
        follow(activity, "/pear");
        // The favourite button adds the word now shown, pear, not the first word opened, and the
        // toast ends with that word.
        press(activity, R.id.act_add_favorite);
        assertEquals("[pear]", component().getStore().getFavoriteWords().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(": pear"));

        press(activity, R.id.act_article_search);
        EditText find = activity.getWindow().getDecorView().findViewById(R.id.cab_web_search_text);
        assertNotNull(find);
        find.setText("fruit");
        // The find box consumes Enter; what it highlights is not checked.
        assertTrue(find.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)));

        ExtWebView web = web(activity);
        // Eleven presses must end at 200 with zoom-in turned off, so 200 is the upper limit.
        for (int i = 0; i < 11; i++) {
            press(activity, R.id.act_trans_zoom_in_button);
        }
        assertEquals(200, web.getSettings().getTextZoom());
        assertFalse(enabled(activity, R.id.act_trans_zoom_in_button));
        // Eighteen presses end at 30 with zoom-out off and zoom-in back on, so 30 is the lower
        // limit.
        for (int i = 0; i < 18; i++) {
            press(activity, R.id.act_trans_zoom_out_button);
        }
        assertEquals(30, web.getSettings().getTextZoom());
        assertFalse(enabled(activity, R.id.act_trans_zoom_out_button));
        assertTrue(enabled(activity, R.id.act_trans_zoom_in_button));
    }

    // job 7: the selection menu
    @Test
    public void selectionMenuActsOnTheSelectedText() {
        ArticleWebActivity activity = open("apple", 0, "english");
        ExtWebView web = web(activity);
        ActivityHelper helper = ActivityHelper.from(activity);

        // The selected text arrives wrapped in double quotes, and the clipboard receives it
        // without them.
        new SelectionCallback(web, R.id.ext_webview_copy, helper).handleSelectedText("\"fruit\"");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("fruit", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        new SelectionCallback(web, R.id.ext_webview_share, helper).handleSelectedText("\"fruit\"");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share starts a chooser, and the ACTION_SEND intent sits inside it as EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("fruit", share.getStringExtra(Intent.EXTRA_TEXT));

        new SelectionCallback(web, R.id.ext_webview_search_web, helper).handleSelectedText("\"fruit\"");
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
        assertEquals("fruit", search.getStringExtra("query"));

        // A dictionary search on the selection shows cherry's article in this same screen.
        new SelectionCallback(web, R.id.ext_webview_search_dict, helper).handleSelectedText("\"cherry\"");
        assertTrue(html(activity).contains("a small red fruit"));

        // The text null and an empty quoted string both add nothing to the favourites.
        new SelectionCallback(web, R.id.ext_webview_add_favorite, helper).handleSelectedText("null");
        new SelectionCallback(web, R.id.ext_webview_add_favorite, helper).handleSelectedText("\"\"");
        assertTrue(component().getStore().getFavoriteWords().isEmpty());
        // Escaped quotes inside the selection are unescaped, so the stored favourite is sweet
        // "pear".
        new SelectionCallback(web, R.id.ext_webview_add_favorite, helper).handleSelectedText("\"sweet \\\"pear\\\"\"");
        assertEquals("[sweet \"pear\"]", component().getStore().getFavoriteWords().toString());
    }

    // job 9
    @Test
    public void colourStyleAndOrientationApply() {
        // Both settings are changed before the screen is opened, and the new screen applies them:
        // style 1 gives black backgrounds and common_body_1.css.
        config().setValue(ConfigKeys.IFACE_COLOR_STYLE, "1");
        config().setValue(ConfigKeys.IFACE_ORIENTATION, "0");
        ArticleWebActivity dark = open("apple", 0, "english");
        assertEquals(Color.BLACK, shadowOf(web(dark)).getBackgroundColor());
        assertEquals(Color.BLACK, ((ColorDrawable) dark.findViewById(R.id.act_trans_layout).getBackground()).getColor());
        assertTrue(html(dark).contains("file:///android_asset/common_body_1.css"));
        // The orientation setting is passed on unchanged as the requested orientation.
        assertEquals(0, dark.getRequestedOrientation());

        config().setValue(ConfigKeys.IFACE_COLOR_STYLE, "0");
        config().setValue(ConfigKeys.IFACE_ORIENTATION, "1");
        ArticleWebActivity light = open("apple", 0, "english");
        assertEquals(Color.WHITE, shadowOf(web(light)).getBackgroundColor());
        // In the light style the layout takes the gray_light_2 colour, while the web view stays
        // white.
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.gray_light_2),
                ((ColorDrawable) light.findViewById(R.id.act_trans_layout).getBackground()).getColor());
        assertEquals(1, light.getRequestedOrientation());
    }
}
