/*
 * Handles a word sent from outside the app and turns it into a dictionary lookup whose outcome
 * goes back to the caller as an activity result. onCreate reads the word from a search, share or
 * direct view intent, makes sure a dictionary base is loaded through loadBase, then searches it in
 * the mode set in the settings. A match is either rendered into the result extras or shown in
 * ArticleWebActivity, and some modes open the word list in DictanActivity instead. Every path ends
 * in finishWithResult or finishWithError, which put their extras on the intent that started this
 * activity and return that intent.
 */
package info.garnolin.dictan.activities;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;

import info.garnolin.dictionary.config.ConfigKeys;
import info.garnolin.dictionary.core.model.ArticleKey;
import info.garnolin.dictionary.core.model.SearchResult;
import info.garnolin.dictionary.core.base.reader.Dictionary;
import info.garnolin.dictionary.core.base.reader.DictionaryException;
import info.garnolin.core.common.utils.ArticleRenderer;
import info.garnolin.dictionary.commons.util.TextUtils2;
import info.garnolin.core.search.Search;
import info.garnolin.core.search.Search.SearchMode;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExternalDispatchActivity extends AbstractBaseActivity {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Opens DictanActivity with only the raw input word, so the list can be shown for it, with the
     * launch animation suppressed.
     */
    protected Intent buildWordIntent(String word) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(this, DictanActivity.class);
        intent.putExtra("article.word", word);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    /**
     * Opens ArticleWebActivity on one article, located by the base name and the article index,
     * with the word passed along.
     */
    protected Intent buildArticleIntent(String baseId, int index, String word) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(this, ArticleWebActivity.class);
        intent.putExtra("article.base.id", baseId);
        intent.putExtra("article.index", index);
        intent.putExtra("article.word", word);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    /**
     * Returns the base already held in settings; otherwise it reads the last opened file path,
     * creates a reader for it, loads it and stores it as the current base. Null means no file path
     * is stored, and load errors propagate to the caller.
     */
    protected Dictionary loadBase() throws DictionaryException, IOException {

        // Check if base is already loaded
        Dictionary base = settings.getCurrentBase();
        if (base != null) {
            logger.debug("Base is already loaded");
            return base;
        }

        final String filePath = settings.getPathSetting(ConfigKeys.FS_FILE_LAST);
        if (TextUtils2.isNotEmpty(filePath)) {
            final File baseFile = new File(filePath);
            base = settings.getBaseLoader().createBaseReader(baseFile.getAbsolutePath());
            base.load();
            // This must happen before searching, because onCreate searches
            // settings.getCurrentBase() and not the value returned here.
            settings.setCurrentBase(base);
            logger.debug("Base is loaded: {}", baseFile);
            return base;
        }

        return null;
    }

    /**
     * Reports success by adding the original word, the matched word when there is one, the base
     * path and the article mode to the incoming intent, then returns it with RESULT_OK.
     */
    protected void finishWithResult(String word, String foundWord, int mode, String basePath) {
        getIntent().putExtra("article.word", word);
        if (foundWord != null) {
            getIntent().putExtra("article.word.found", foundWord);
        }
        getIntent().putExtra("base.path", basePath);
        getIntent().putExtra("article.mode", mode);
        setResult(Activity.RESULT_OK, getIntent());
        finish();
    }

    /**
     * Reports failure with RESULT_CANCELED, carrying the message and numeric code. The word is
     * left out when null, and basePath is null for the no-word and no-base cases.
     */
    protected void finishWithError(String word, String msg, int code, String basePath) {
        if (word != null) {
            getIntent().putExtra("article.word", word);
        }
        getIntent().putExtra("base.path", basePath);
        getIntent().putExtra("error.message", msg);
        getIntent().putExtra("error.code", code);
        setResult(Activity.RESULT_CANCELED, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        logger.debug("Back is pressed, disabling animation");
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String inputWord = null;
        // These defaults apply when the caller gives none. Mode 10 does not render the article
        // inline, and -1 is passed unchanged to the renderer.
        int articleMode = 10;
        int articleMaxTextSize = -1;

        try {
            final Intent intent = getIntent();

            final String action = intent.getAction();

            // Search and share intents carry only the text. Mode and size limit are read only from
            // other intents, so for these two actions they keep their defaults.
            if (Intent.ACTION_SEARCH.equals(action)) {
                inputWord = intent.getStringExtra(SearchManager.QUERY);

            } else if (Intent.ACTION_SEND.equals(action)) {
                inputWord = intent.getStringExtra(Intent.EXTRA_TEXT);
            }

            else {
                inputWord = intent.getStringExtra("article.word");
                articleMode = intent.getIntExtra("article.mode", 10);
                articleMaxTextSize = intent.getIntExtra("article.text.size.max",
                        -1);
            }

        }

        catch (Exception ex) {
            // Any failure while reading extras leaves inputWord null, which is reported below with
            // code 160.
            logger.debug("Error", ex);
        }

        if (inputWord == null) {
            final String msg = "Input word is not found: 'article.word'";
            logger.error("Input word is not found: {}", "article.word");
            finishWithError(inputWord, msg, 160, null);
            return;
        }

        // Line breaks become spaces so multi-line shared text is searched as one phrase. For
        // example, "red" and "apple" on two lines become "red apple".
        inputWord = inputWord.replace("\n", " ").replace("\r", " ");

        logger.info("Received word for article: {}", inputWord);

        // The path is read up front so the open, read and not-found errors can report which file
        // was involved.
        final String filePath = settings.getPathSetting(ConfigKeys.FS_FILE_LAST);

        try {
            final Dictionary base = loadBase();

            if (base == null) {
                final String msg =
                        "Base was never selected. Please do it at Dictan settings first.";
                // Error codes used here are 160 for no word, 131 for no base, 130 for an open or
                // read failure and 100 for no match.
                finishWithError(inputWord, msg, 131, null);
                return;
            }

        }

        catch (Exception ex) {
            logger.debug("Error", ex);
            final String msg = "Couldn't open base: " + ex.getMessage();
            finishWithError(inputWord, msg, 130, filePath);
            return;
        }

        // The external search type setting picks how matching is done. OPEN_LIST skips the search
        // entirely, so searchResult stays null.
        SearchMode searchMode = SearchMode.fromValue(settings.getIntSetting(ConfigKeys.SEARCH_EXT_TYPE));

        SearchResult searchResult = null;
        String foundWord = null;

        try {

            logger.debug("External Search Mode: {}", searchMode);

            if (searchMode != SearchMode.OPEN_LIST) {
                searchResult =
                        Search.search(settings.getCurrentBase(), settings.getCore().getRequestHandler(),
                                searchMode, inputWord);
            }

            // Check word
            if (searchResult != null) {

                final ArticleKey key = searchResult.getArticleKey();

                // The found word comes from the matched article key rather than from the input.
                foundWord = key.getWord();

                // Check article preferred
                if (articleMode == 20) {
                    // Mode 20 returns the article itself. The word is recorded in the store, and
                    // the rendered HTML, the plain text, the size limit and whether the article
                    // contains img tags are put on the intent that finishWithResult returns.
                    settings.getStore().addWord(key.getWord());
                    final ArticleRenderer renderer =
                            ArticleRenderer.create(searchResult.getArticle(), articleMaxTextSize);
                    final String html = renderer.getHtml();
                    final String plainText = renderer.getPlainText();
                    final boolean containsResources = renderer.containsTag("img");
                    logger.debug("Plain article: {}", plainText);
                    getIntent().putExtra("article.text.size.max",
                            articleMaxTextSize);
                    getIntent().putExtra("article.html", html);
                    getIntent().putExtra("article.text", plainText);
                    getIntent().putExtra("article.resources.contains",
                            containsResources);

                }

                else {
                    // Any other mode shows the matched article in the viewer, and the activity
                    // still finishes with RESULT_OK right after.
                    startActivity(buildArticleIntent(searchResult.getBaseInfo().getName(),
                            searchResult.getArticleKey().getIndex(),
                            searchResult.getArticleKey().getWord()));
                }

            }

            else if (searchMode == SearchMode.OPEN_LIST_AFTER_LETTERS2
                    || searchMode == SearchMode.OPEN_LIST_AFTER_EXACT
                    || searchMode == SearchMode.OPEN_LIST) {

                // Reached when OPEN_LIST skipped the search or when an OPEN_LIST_AFTER mode found
                // no article. In that case the user gets the list for the typed word instead of an
                // error.
                startActivity(buildWordIntent(inputWord));

            }

            // Word is not found
            else {
                // Other modes that find no match end here with code 100.
                finishWithError(inputWord, "Article is not found",
                        100, filePath);
                return;
            }

            // Both article branches and the list branch reach this call. On the list branch
            // foundWord stays null, so the found-word extra is left out.
            finishWithResult(inputWord, foundWord, articleMode, filePath);

        }

        catch (Exception ex) {
            // A failure during search or rendering finishes with the error of an unreadable base.
            logger.debug("Error", ex);
            finishWithError(inputWord, "Couldn't read base: " + ex.getMessage(), 130, filePath);
        }

    }

}
