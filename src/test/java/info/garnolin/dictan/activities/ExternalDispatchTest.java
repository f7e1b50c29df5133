/*
 * Robolectric tests for the activity that answers lookups from other apps. Each request builds an
 * intent, runs ExternalDispatchActivity once and reads the result it leaves behind: either an
 * error code with RESULT_CANCELED, or RESULT_OK with the screen it started. The configured last
 * base and search mode decide which answer comes back. They are written through the shared
 * DictanComponent config, so each test sets them before the requests that depend on them.
 */
package info.garnolin.dictan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;

import info.garnolin.dictan.TestBases;
import info.garnolin.dictan.controllers.DictanComponent;
import info.garnolin.dictionary.config.ConfigKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class ExternalDispatchTest {

    /**
     * Writes into the singleton component's config, so a value stays in force for every later
     * request in the same test.
     */
    private static void configure(ConfigKeys key, String value) {
        DictanComponent.getInstance().getConfig().setValue(key, value);
    }

    private static ExternalDispatchActivity request(String action, String extra, String word) {
        Intent intent = new Intent(action);
        // A null word leaves the extra out entirely, which is how a request without a word is
        // made.
        if (word != null) {
            intent.putExtra(extra, word);
        }
        ExternalDispatchActivity activity = Robolectric.buildActivity(ExternalDispatchActivity.class, intent).setup().get();
        // Every request, failing or not, must finish the dispatcher at once.
        assertTrue(activity.isFinishing());
        return activity;
    }

    private static int error(ExternalDispatchActivity activity) {
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Defaults to 0 when the extra is absent, so a missing code fails the caller's
        // assertEquals instead of throwing.
        return shadowOf(activity).getResultIntent().getIntExtra("error.code", 0);
    }

    private static Intent opened(ExternalDispatchActivity activity, Class<?> screen) {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Takes the activity the dispatcher started; a null here fails on getComponent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Job 5: the error codes of a request without word, without base, with a broken base, without match. */
    @Test
    public void reportsErrors() throws Exception {
        File english = TestBases.english();
        File broken = new File(TestBases.workFolder(), "broken.fdl");
        FileWriter writer = new FileWriter(broken);
        writer.write("not a base");
        writer.close();
        TestBases.restart();

        assertEquals(160, error(request(Intent.ACTION_SEND, Intent.EXTRA_TEXT, null)));
        // No last base is configured yet at this point, though both the english and the broken
        // base sit in the work folder.
        assertEquals(131, error(request(Intent.ACTION_SEND, Intent.EXTRA_TEXT, "apple")));
        configure(ConfigKeys.FS_FILE_LAST, broken.getAbsolutePath());
        ExternalDispatchActivity activity = request(Intent.ACTION_SEND, Intent.EXTRA_TEXT, "apple");
        assertEquals(130, error(activity));
        // For a base that cannot be opened, the result also carries that base's path.
        assertEquals(broken.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("base.path"));

        configure(ConfigKeys.FS_FILE_LAST, english.getAbsolutePath());
        configure(ConfigKeys.SEARCH_EXT_TYPE, "1");
        // In mode "1" a word with no entry in the english base, "kiwi", gives 100.
        assertEquals(100, error(request(Intent.ACTION_SEND, Intent.EXTRA_TEXT, "kiwi")));
        // A word that breaks the lookup still gets an answer.
        error(request(Intent.ACTION_SEND, Intent.EXTRA_TEXT, "apple?chop=x"));
    }

    /** Job 5: a search, a shared text and an explicit request, by the configured search mode. */
    @Test
    public void looksUpByMode() throws Exception {
        File english = TestBases.english();
        TestBases.restart();
        configure(ConfigKeys.FS_FILE_LAST, english.getAbsolutePath());

        // ACTION_VIEW with article.word returns the article itself in the result instead of
        // opening a screen; the mode 20 is passed as given.
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("article.word", "apple").putExtra("article.mode", 20);
        ExternalDispatchActivity activity = Robolectric.buildActivity(ExternalDispatchActivity.class, intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getStringExtra("article.html").contains("<b>apple</b>"));
        assertTrue(result.getStringExtra("article.text").startsWith("apple"));
        // The text form runs from the headword to the end of the definition, while the HTML form
        // keeps the headword bold.
        assertTrue(result.getStringExtra("article.text").endsWith("a fruit, see pear"));
        assertEquals("apple", result.getStringExtra("article.word.found"));
        // A successful lookup also puts the word first among the recent words.
        assertEquals("apple", DictanComponent.getInstance().getStore().getRecentWords().get(0));

        configure(ConfigKeys.SEARCH_EXT_TYPE, "0");
        intent = opened(request(Intent.ACTION_SEARCH, SearchManager.QUERY, "banana"), ArticleWebActivity.class);
        // Mode "0" opens the exact word in its base: banana is entry 2 of english, and "bananas",
        // with no exact entry, gives error 100.
        assertEquals("english", intent.getStringExtra("article.base.id"));
        assertEquals(2, intent.getIntExtra("article.index", -1));
        assertEquals(100, error(request(Intent.ACTION_SEARCH, SearchManager.QUERY, "bananas")));

        configure(ConfigKeys.SEARCH_EXT_TYPE, "1");
        intent = opened(request(Intent.ACTION_SEND, Intent.EXTRA_TEXT, "bananas"), ArticleWebActivity.class);
        // Mode "1" opens the nearest entry instead, so "bananas" opens banana.
        assertEquals("banana", intent.getStringExtra("article.word"));

        configure(ConfigKeys.SEARCH_EXT_TYPE, "2");
        // Mode "2" hands the typed word, unchanged, to the main screen.
        intent = opened(request(Intent.ACTION_SEND, Intent.EXTRA_TEXT, "bananas"), DictanActivity.class);
        assertEquals("bananas", intent.getStringExtra("article.word"));
        configure(ConfigKeys.SEARCH_EXT_TYPE, "3");
        // Mode "3" opens the article when a near entry exists ("bananas") and falls back to the
        // main screen when none does ("bananasss").
        opened(request(Intent.ACTION_SEND, Intent.EXTRA_TEXT, "bananas"), ArticleWebActivity.class);
        intent = opened(request(Intent.ACTION_SEND, Intent.EXTRA_TEXT, "bananasss"), DictanActivity.class);
        assertEquals("bananasss", intent.getStringExtra("article.word"));
        configure(ConfigKeys.SEARCH_EXT_TYPE, "4");
        // Mode "4" goes to the main screen even for an exact match such as apple.
        intent = opened(request(Intent.ACTION_SEND, Intent.EXTRA_TEXT, "apple"), DictanActivity.class);
        assertEquals("apple", intent.getStringExtra("article.word"));
    }
}
