/*
 * Looks a word up in a base the way an external request asks. It builds an article key from the
 * base name and the word, then hands that key and the mode's chop count to the word info fetcher.
 * A failed request is logged and gives null.
 */
package info.garnolin.core.search;

import info.garnolin.dictionary.core.base.reader.Dictionary;
import info.garnolin.dictionary.core.model.ArticleKey;
import info.garnolin.dictionary.core.model.SearchResult;
import info.garnolin.dictionary.request.RequestHandler;
import info.garnolin.dictionary.request.url.RequestException;
import info.garnolin.dictionary.request.util.WordInfoFetcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Looks a word up in a base the way an external request asks for.
 */
public class Search {
    private static final Logger logger = LoggerFactory.getLogger(Search.class);

    /**
     * The stored setting's values. Each mode tries the word, then up to its count of words with
     * their last letters chopped; the list modes open the word list when nothing is found.
     */
    public enum SearchMode {
        OPEN_ARTICLE_EXACT(0, 0),
        OPEN_ARTICLE_AFTER_LETTERS2(1, 2),
        OPEN_LIST_AFTER_EXACT(2, 0),
        OPEN_LIST_AFTER_LETTERS2(3, 2),
        OPEN_LIST(4, 0);

        /**
         * The number kept in the stored setting, which fromValue reads back.
         */
        private final int value;
        /**
         * How many chopped forms are tried; it is passed to the fetcher unchanged.
         */
        private final int chop;

        SearchMode(int value, int chop) {
            this.value = value;
            this.chop = chop;
        }

        /**
         * An unknown value gives OPEN_LIST.
         */
        public static SearchMode fromValue(int value) {
            // A linear search over the modes: 3 gives OPEN_LIST_AFTER_LETTERS2, and an unknown
            // number such as 9 gives OPEN_LIST.
            for (SearchMode mode : values()) {
                if (mode.value == value) {
                    return mode;
                }
            }
            return OPEN_LIST;
        }
    }

    /**
     * The article found through the request handler, or null.
     */
    public static SearchResult search(Dictionary base, RequestHandler handler, SearchMode mode, String word) {
        try {
            // The base is identified in the key by its name. For OPEN_ARTICLE_AFTER_LETTERS2 the
            // fetcher gets 2, and for the exact and plain list modes it gets 0.
            return WordInfoFetcher.fetchWordInfo(handler, new ArticleKey(base.getBaseName(), word), mode.chop);
        } catch (RequestException e) {
            // The exception is logged only at debug level, and the caller receives null.
            logger.debug("Error", e);
            return null;
        }
    }
}
