package info.garnolin.dictionary.request.util;

import info.garnolin.dictionary.core.model.ArticleKey;
import info.garnolin.dictionary.core.model.SearchResult;
import info.garnolin.dictionary.request.RequestHandler;
import info.garnolin.dictionary.request.url.RequestException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WordInfoFetcher {
    private static final Logger logger = LoggerFactory.getLogger(WordInfoFetcher.class);

    /**
     * Here closeMatch is only the chop count; closest-match lookup stays off.
     */
    public static SearchResult fetchWordInfo(RequestHandler dispatcher, ArticleKey wordInfo, final int closeMatch) throws RequestException {
        return fetchWordInfo(dispatcher, wordInfo, closeMatch, false);
    }

    public static SearchResult fetchWordInfo(RequestHandler dispatcher, ArticleKey wordInfo, final int closeMatch, final boolean closeMatchAllowed) throws RequestException {
        logger.info("Input Word Info: {}", wordInfo);
        String params = "";
        // Zero or a negative count adds no chop parameter.
        if (closeMatch > 0) {
            params = "chop=" + closeMatch;
        }

        if (closeMatchAllowed) {
            if (!params.isEmpty()) {
                params += "&";
            }

            params += "closeMatch=" + closeMatchAllowed;
        }

        if (!params.isEmpty()) {
            params = "?" + params;
        }

        String url = "content://info.garnolin.dictionary/" + wordInfo.getBaseName() + "/";

        if (wordInfo.hasWordId()) {
            url += "internal/word-id/" + wordInfo.getIndex();
        } else {
            url += wordInfo.getWord();
        }

        url += params;

        logger.info("Requesting URL: {}", url);
        SearchResult articleCard = null;
        final Object objects = dispatcher.handleUrl(url);

        // Any other result type gives null.
        if (objects instanceof SearchResult) {
            articleCard = (SearchResult) objects;

            final ArticleKey key = articleCard.getArticleKey();
            logger.debug("Word Info Objects: {} | {}", wordInfo, key);

            // Copies the requested word onto the returned key, changing that key in place.
            if (wordInfo.hasWord() && !key.hasWord()) {
                key.setWord(wordInfo.getWord());
            }
        }

        return articleCard;
    }
}
