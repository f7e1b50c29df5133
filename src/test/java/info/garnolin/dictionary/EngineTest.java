/*
 * Checks the dictionary engine through the application's component. It covers which module answers
 * each getter, loading a base on a LoaderThread that reports by Message, and finding words by
 * prefix, exact match and pattern. It also covers resolving article and resource URLs through the
 * request handler and content provider, formatting each base format, searching every base of the
 * work folder, and letting the multi-base cache release and reload an idle reader. Most tests
 * write the english test base and restart the component, so each one sees the bases on disk at
 * that moment.
 */
package info.garnolin.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;

import info.garnolin.dictan.TestBases;
import info.garnolin.dictan.controllers.DictanApplication;
import info.garnolin.dictan.controllers.ErrorHandler;
import info.garnolin.dictan.controllers.PropertyStore;
import info.garnolin.dictan.loader.LoaderThread;
import info.garnolin.dictionary.common.model.format.BaseFormat;
import info.garnolin.dictionary.commons.format.DefaultFormatter;
import info.garnolin.dictionary.commons.model.AbbreviationInfo;
import info.garnolin.dictionary.config.ConfigKeys;
import info.garnolin.dictionary.core.ConfigHandler;
import info.garnolin.dictionary.core.DatabaseModule;
import info.garnolin.dictionary.core.MultiBase;
import info.garnolin.dictionary.core.PropertyHandler;
import info.garnolin.dictionary.core.base.reader.Dictionary;
import info.garnolin.dictionary.core.base.reader.DictionaryException;
import info.garnolin.dictionary.core.model.ArticleKey;
import info.garnolin.dictionary.core.model.BasePropertiesInfo;
import info.garnolin.dictionary.core.model.SearchResult;
import info.garnolin.dictionary.request.RequestHandler;
import info.garnolin.dictionary.request.handler.RequestDispatcher;
import info.garnolin.dictionary.request.url.ActionType;
import info.garnolin.dictionary.request.url.RequestException;
import info.garnolin.dictionary.service.DictionaryService;
import info.garnolin.multibase.MultiBaseCache;
import info.garnolin.multibase.MultiBaseService;
import info.garnolin.multibase.ReloadingBaseReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The dictionary engine as the component joins it: bases, lookups, requests, search and cache.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    /**
     * Prefix of every request URL here: the provider authority followed by the base name. A word
     * or an internal path is appended to it.
     */
    private static final String URL = "content://info.garnolin.dictionary/english/";

    /**
     * The component held by the Robolectric application; the first test asserts that restart
     * returns this same object.
     */
    private static MultiBase component() {
        return ((DictanApplication) RuntimeEnvironment.getApplication()).getComponent();
    }

    /**
     * Writes the english base and restarts, so the returned component sees it.
     */
    private static MultiBase english() throws Exception {
        TestBases.english();
        return TestBases.restart();
    }

    /**
     * Writes plain text under a base file name. Opening it succeeds, but loading it fails, unlike
     * a missing file, which already fails in createBaseReader.
     */
    private static File broken() throws Exception {
        File file = new File(TestBases.workFolder(), "broken.fdl");
        FileOutputStream out = new FileOutputStream(file);
        out.write("this is not a base".getBytes("UTF-8"));
        out.close();
        return file;
    }

    /**
     * handleUrl returns Object, so this casts the result to SearchResult and takes the word from
     * its key.
     */
    private static String word(Object result) {
        return ((SearchResult) result).getArticleKey().getWord();
    }

    // Job 1
    @Test
    public void componentAnswersEachGetterWithItsModule() throws Exception {
        MultiBase component = component();
        assertSame(component, TestBases.restart());
        assertTrue(component.getConfig() instanceof PropertyStore);
        assertTrue(component.getRequestHandler() instanceof RequestDispatcher);
        assertTrue(component.getResultHandler() instanceof ErrorHandler);
        assertTrue(component.getDictionary() instanceof MultiBaseService);
        assertTrue(component.getBaseLoader() instanceof DatabaseModule);
        assertTrue(component.getStore() instanceof PropertyHandler);
        assertTrue(component.getBaseManager() instanceof ConfigHandler);
        // A single object serves as both the base manager and the base preferences.
        assertSame(component.getBaseManager(), component.getBasePreferences());

        // a module registered again replaces the earlier one
        Object config = component.getConfig();
        TestBases.restart();
        assertNotSame(config, component.getConfig());
        assertTrue(component.getConfig() instanceof PropertyStore);
    }

    /**
     * Runs a base load on a LoaderThread and waits for the message it sends to a main-looper
     * handler. The message is copied with Message.obtain because the looper recycles the original
     * once handleMessage returns. The loop sleeps 20 ms and drains the looper up to 100 times,
     * about two seconds, and returns null if no message arrived.
     */
    private static Message load(Dictionary base) throws Exception {
        final Message[] received = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                received[0] = Message.obtain(message);
            }
        };
        new LoaderThread(base, handler).start();
        for (int i = 0; i < 100 && received[0] == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return received[0];
    }

    // Job 2
    @Test
    public void baseLoadsInTheBackgroundAndListsItsWords() throws Exception {
        File file = TestBases.english();
        Dictionary base = component().getBaseLoader().createBaseReader(file.getPath());
        // createBaseReader only opens the file; the titles are not available until load runs.
        assertFalse(base.isLoaded());
        Message loaded = load(base);
        // what is 1 on success. Titles come back in alphabetical order, and the base name is the
        // file name without its extension.
        assertEquals(1, loaded.what);
        assertTrue(base.isLoaded());
        assertEquals(Arrays.asList("apple", "apply", "banana", "cherry", "pear"), base.getArticleTitles());
        assertEquals("English Test", base.getBasePropertiesInfo().getTitle());
        assertEquals("english", base.getBaseName());
    }

    @Test
    public void brokenOrMissingBaseFileGivesAnError() throws Exception {
        File broken = broken();
        Message failed = load(component().getBaseLoader().createBaseReader(broken.getPath()));
        // A failed load sends what -1, with the error text under dictFilePathError. The text
        // starts with the exception name and contains the file's absolute path.
        assertEquals(-1, failed.what);
        String error = failed.getData().getString("dictFilePathError");
        assertTrue(error, error.startsWith("DictionaryException: ") && error.contains(broken.getAbsolutePath()));
        try {
            // A file that does not exist fails at once, with a DictionaryException thrown by
            // createBaseReader and not through the loader.
            component().getBaseLoader().createBaseReader(new File(TestBases.workFolder(), "missing.fdl").getPath());
            fail();
        } catch (DictionaryException e) {
            assertTrue(e.getMessage().contains("missing.fdl"));
        }
    }

    // Job 3
    @Test
    public void findsWordPositionsAndMatches() throws Exception {
        Dictionary base = component().getBaseLoader().createBaseReader(TestBases.english().getPath());
        base.load();
        // With true, the lookup ignores case and returns the word's index or the place it would
        // go: blueberry falls between banana (2) and cherry, giving 3, and plum comes after pear
        // (4), giving 5. With false, it returns the first title starting with the prefix, ignoring
        // case, or -1 when none does.
        assertEquals(2, base.findArticleIndex("banana", true));
        assertEquals(2, base.findArticleIndex("BANANA", true));
        assertEquals(3, base.findArticleIndex("blueberry", true));
        assertEquals(5, base.findArticleIndex("plum", true));
        assertEquals(0, base.findArticleIndex("Ap", false));
        assertEquals(2, base.findArticleIndex("ban", false));
        assertEquals(-1, base.findArticleIndex("blue", false));
        assertEquals(-1, base.findArticleIndex("pears", false));
        // findArticles takes a pattern with % wildcards and a limit, and maps index to title in
        // index order. %pp% matches apple and apply, a limit of 1 keeps only index 0, and no match
        // gives an empty map.
        assertEquals(Arrays.asList("apple", "apply"), new ArrayList<String>(base.findArticles("%pp%", 10).values()));
        assertEquals(Arrays.asList(0), new ArrayList<Integer>(base.findArticles("%ppl%", 1).keySet()));
        assertTrue(base.findArticles("%kiwi%", 10).isEmpty());
    }

    // Job 4
    @Test
    public void findsArticlesByWordByIndexAndByUrl() throws Exception {
        MultiBase component = english();
        DictionaryService dictionary = component.getDictionary();
        // A lookup by word fills in the index (pear is 4), and a lookup by index finds the word (3
        // is cherry). An absent word gives null rather than an exception.
        SearchResult pear = dictionary.getArticle(new ArticleKey("english", "pear"));
        assertEquals(4, pear.getArticleKey().getIndex());
        assertTrue(pear.getArticle().contains("a sweet fruit"));
        assertEquals("cherry", word(dictionary.getArticle(new ArticleKey("english", 3))));
        assertNull(dictionary.getArticle(new ArticleKey("english", "plum")));

        RequestHandler handler = component.getRequestHandler();
        // The last path segment is the word looked up. chop=1 lets apples reach apple,
        // closeMatch=true lets berry resolve to cherry, and internal/word-id/1 addresses by index,
        // giving apply.
        assertEquals("pear", word(handler.handleUrl(URL + "pear")));
        assertEquals("apple", word(handler.handleUrl(URL + "apples?chop=1")));
        assertEquals("cherry", word(handler.handleUrl(URL + "berry?closeMatch=true")));
        assertEquals("apply", word(handler.handleUrl(URL + "internal/word-id/1")));
        // Each of these finds no article, and handleUrl reports that as a RequestException of type
        // TRANSLATION_INTERNAL rather than returning null.
        for (String unknown : new String[] {"apples", "applx?chop=1", "berry?closeMatch=false"}) {
            try {
                handler.handleUrl(URL + unknown);
                fail(unknown);
            } catch (RequestException e) {
                assertEquals(ActionType.TRANSLATION_INTERNAL, e.getType());
            }
        }
    }

    /**
     * Must run before the audio request. It captures the shadow of the next MediaPlayer created,
     * and registers a duration of 100 with no preparation delay for the cache file the request
     * plays, named audio_ plus the sound name. With that info the fake player can prepare and
     * start instead of failing on an unknown source.
     */
    private static ShadowMediaPlayer[] playerOnCreate(Application app, String sound) {
        final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(app.getCacheDir(), "audio_" + sound).getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        return player;
    }

    // Job 5
    @Test
    public void resolvesAbbreviationsImagesAndSounds() throws Exception {
        RequestHandler handler = english().getRequestHandler();
        Application app = RuntimeEnvironment.getApplication();
        // internal/abbr/ returns the abbreviation's expansion wrapped in an AbbreviationInfo.
        assertEquals("noun", ((AbbreviationInfo) handler.handleUrl(URL + "internal/abbr/n")).getText());

        // read, not closed: closing a descriptor under Robolectric needs java.io opened to it
        ParcelFileDescriptor image = app.getContentResolver().openFileDescriptor(Uri.parse(URL + "internal/image/banana.png"), "r");
        // The buffer is larger than the image, so read returns the real count, three, and only
        // that many bytes are compared.
        byte[] bytes = new byte[8];
        assertEquals(3, new FileInputStream(image.getFileDescriptor()).read(bytes));
        assertEquals(Arrays.toString(new byte[] {1, 2, 3}), Arrays.toString(Arrays.copyOf(bytes, 3)));

        // image-app returns no image; it starts a viewing activity on the internal/image URL of
        // the same file.
        handler.handleUrl(URL + "internal/image-app/banana.png");
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(Uri.parse(URL + "internal/image/banana.png"), viewer.getData());
        // The viewer is granted reading through the provider, which must allow the grant.
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(app.getPackageManager().resolveContentProvider("info.garnolin.dictionary", 0).grantUriPermissions);

        // With the hook in place, the audio request creates a player, and it ends up started.
        ShadowMediaPlayer[] player = playerOnCreate(app, "apply.wav");
        handler.handleUrl(URL + "internal/audio/apply.wav");
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
    }

    @Test
    public void missingResourcesGiveTheirErrors() throws Exception {
        MultiBase component = english();
        RequestHandler handler = component.getRequestHandler();
        // Each missing resource has its own error type: an unknown abbreviation, a sound the base
        // lacks, and an image requested for viewing.
        String[][] requests = {{"internal/abbr/v", "ABBREVIATION_INTERNAL"}, {"internal/audio/pear.wav", "MEDIA_INTERNAL"},
                {"internal/image-app/pear.png", "IMAGE_EXTERNAL"}};
        for (String[] request : requests) {
            try {
                handler.handleUrl(URL + request[0]);
                fail(request[0]);
            } catch (RequestException e) {
                assertEquals(request[0], request[1], e.getType().name());
            }
        }
        // image errors are not shown; others are
        assertNull(RuntimeEnvironment.getApplication().getContentResolver()
                .openFileDescriptor(Uri.parse(URL + "internal/image/pear.png"), "r"));
        // The provider answers a missing image with null. No toast has appeared yet, because
        // errors thrown by handleUrl are shown only once they reach the result handler.
        assertNull(ShadowToast.getTextOfLatestToast());
        try {
            handler.handleUrl(URL + "internal/abbr/v");
        } catch (RequestException e) {
            // The ErrorHandler turns the exception into a toast that names the abbreviation.
            component.getResultHandler().handleError(e);
        }
        assertEquals("Abbreviation 'v' is not found", ShadowToast.getTextOfLatestToast());
    }

    // Job 6
    @Test
    public void articleHtmlCarriesTextAndWorkingLinks() throws Exception {
        MultiBase component = english();
        DictionaryService dictionary = component.getDictionary();
        // Links in article HTML are full request URLs: the abbreviation under internal/abbr and
        // the cross reference as a plain word URL.
        String apple = dictionary.getArticle(new ArticleKey("english", "apple")).getArticle();
        assertEquals("<div class=\"m1\"><b>apple</b> <a class=\"p\" href=\"" + URL + "internal/abbr/n\">n</a>"
                + " a fruit, see <a href=\"" + URL + "pear\">pear</a></div>", apple);

        // apply's article links a sound that will start a player, so its media info is registered
        // first; the returned shadow is not needed here.
        playerOnCreate(RuntimeEnvironment.getApplication(), "apply.wav");
        List<Object> results = new ArrayList<Object>();
        for (String word : new String[] {"apple", "apply", "banana"}) {
            // Every href or src value of the three articles is fed back to the request handler, in
            // article order and then document order. apple yields the abbreviation and the pear
            // article, apply yields its sound file, and banana yields an Intent and then an image
            // file: five results in all.
            Matcher link = Pattern.compile("(?:href|src)=\"([^\"]+)\"").matcher(
                    dictionary.getArticle(new ArticleKey("english", word)).getArticle());
            while (link.find()) {
                results.add(component.getRequestHandler().handleUrl(link.group(1)));
            }
        }
        assertEquals(5, results.size());
        assertEquals("noun", ((AbbreviationInfo) results.get(0)).getText());
        assertEquals("pear", word(results.get(1)));
        // Audio and image requests return files whose names put audio_ or image_ before the
        // resource name.
        assertEquals("audio_apply.wav", ((File) results.get(2)).getName());
        assertTrue(results.get(3) instanceof Intent);
        assertEquals("image_banana.png", ((File) results.get(4)).getName());
    }

    @Test
    public void formatsEachBaseFormat() throws Exception {
        // TEXT escapes < and turns newlines into <br/>, but leaves square-bracket tags as text.
        // HTML passes through untouched. DSL turns [i] into italics and [c] into a span coloured
        // green, or coloured with the name written after c. It turns [trn] into a span of class
        // trn and escapes the text throughout.
        DefaultFormatter formatter = new DefaultFormatter();
        assertEquals("a &lt; b<br/>[b]c[/b]", formatter.format("a < b\n[b]c[/b]",
                new BasePropertiesInfo("notes", "/notes.fdl", "Notes", BaseFormat.TEXT, "en")));
        assertEquals("<p>a < b</p>", formatter.format("<p>a < b</p>",
                new BasePropertiesInfo("web", "/web.fdl", "Web", BaseFormat.HTML, "en")));
        assertEquals("<i>a &lt; b</i> <span style=\"color:green\">c</span> <span style=\"color:red\"><span class=\"trn\">d</span></span>",
                formatter.format("[i]a < b[/i] [c]c[/c] [c red][trn]d[/trn][/c]",
                        new BasePropertiesInfo("dsl", "/dsl.fdl", "DSL", BaseFormat.DSL, "en")));

        // A DSL base whose reference contains an ampersand. The link text is escaped as &amp; and
        // [com] becomes a span of class com, yet following the href must still find rock & roll,
        // so the URL keeps the word intact.
        TestBases.create(TestBases.workFolder(), "music", "Music", "DSL",
                "jazz", "[m1]see [ref]rock & roll[/ref] [com]a style[/com][/m]", "rock & roll", "[m1]loud music[/m]");
        MultiBase component = TestBases.restart();
        String jazz = component.getDictionary().getArticle(new ArticleKey("music", "jazz")).getArticle();
        assertTrue(jazz, jazz.contains(">rock &amp; roll</a> <span class=\"com\">a style</span>"));
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(jazz);
        assertTrue(link.find());
        assertEquals("rock & roll", word(component.getRequestHandler().handleUrl(link.group(1))));
    }

    // Job 7
    @Test
    public void searchesEveryBaseOfTheWorkFolder() throws Exception {
        // The work folder now holds the english base, a fruits base in a subfolder, and the broken
        // file. The search has to reach into the subfolder and still finish with the broken file
        // present.
        TestBases.english();
        File more = new File(TestBases.workFolder(), "more");
        more.mkdirs();
        TestBases.create(more, "fruits", "Fruits", "TEXT", "apricot", "a fruit", "pear", "a green fruit");
        broken();
        DictionaryService dictionary = TestBases.restart().getDictionary();

        List<String> found = new ArrayList<String>();
        // With false the word is a prefix matched regardless of case. Only one hit per base comes
        // back: apple from english, but not apply, and apricot from fruits, in that order.
        for (SearchResult result : dictionary.searchAllBases("AP", false)) {
            found.add(result.getArticleKey().getBaseName() + ":" + result.getArticleKey().getWord());
        }
        assertEquals(Arrays.asList("english:apple", "fruits:apricot"), found);

        List<String> exact = new ArrayList<String>();
        // With true only exact titles match, and each result carries its formatted article.
        // Sorting makes the check independent of the order in which the bases answer.
        for (SearchResult result : dictionary.searchAllBases("pear", true)) {
            exact.add(result.getArticleKey().getBaseName() + ":" + result.getArticle());
        }
        exact.sort(null);
        assertEquals(Arrays.asList("english:<div class=\"m1\">a sweet fruit</div>", "fruits:a green fruit"), exact);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    // Job 9
    @Test
    public void cacheReleasesAnIdleReaderAndReloadsIt() throws Exception {
        TestBases.english();
        // Set before the restart, so the new component builds its dictionary with this cache
        // setting. The next assertion shows the cache then has a clean timer.
        component().getConfig().setValue(ConfigKeys.SEARCH_MULTIBASE_CACHE, "1");
        DictionaryService dictionary = TestBases.restart().getDictionary();
        MultiBaseCache cache = field(dictionary, "cache");
        assertNotNull(field(cache, "cleanTimer"));
        try {
            // The lookup puts the english reader into the cache.
            assertEquals("apple", word(dictionary.getArticle(new ArticleKey("english", "apple"))));
            ReloadingBaseReader reader = (ReloadingBaseReader) cache.getReader("english");
            // The private CleanTask is built by reflection and run directly, so the test does not
            // wait for the timer.
            Constructor<?> task = Class.forName(MultiBaseCache.class.getName() + "$CleanTask").getDeclaredConstructor(MultiBaseCache.class);
            task.setAccessible(true);

            // recently used: kept
            ((Runnable) task.newInstance(cache)).run();
            assertTrue(reader.isLoaded());

            // Moving the reader's last-use time back 31 minutes makes it idle for the next clean,
            // which unloads the reader but keeps the same object in the cache.
            AtomicReference<Long> savedTime = field(reader, "savedTime");
            savedTime.set(System.currentTimeMillis() - 31 * 60 * 1000L);
            ((Runnable) task.newInstance(cache)).run();
            assertFalse(reader.isLoaded());

            // A later lookup loads that same reader again on demand.
            assertEquals("pear", word(dictionary.getArticle(new ArticleKey("english", "pear"))));
            assertTrue(reader.isLoaded());
        } finally {
            // In finally so the dictionary is closed even when an assertion fails.
            dictionary.close();
        }
    }
}
