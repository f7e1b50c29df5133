/*
 * Fetches an article by building a content URL from an ArticleKey, passing it to a RequestHandler
 * and normalising the result. An indexed key becomes an internal word-id path; otherwise the word
 * itself forms the path. Optional chop and closeMatch query parameters are added, which
 * ArticleHandler reads.
 */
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
     * Closest-match lookup stays off.
     */
    public static SearchResult fetchWordInfo(RequestHandler dispatcher, ArticleKey wordInfo, final int chopCount) throws RequestException {
        return fetchWordInfo(dispatcher, wordInfo, chopCount, false);
    }

    public static SearchResult fetchWordInfo(RequestHandler dispatcher, ArticleKey wordInfo, final int chopCount, final boolean lookupClosestMatch) throws RequestException {
        logger.info("Input Word Info: {}", wordInfo);
        // Example: chop 2 with closest-match gives ?chop=2&closeMatch=true; chop 0 without
        // closest-match gives no query at all.
        String params = "";
        if (chopCount > 0) {
            params = "chop=" + chopCount;
        }

        if (lookupClosestMatch) {
            if (!params.isEmpty()) {
                params += "&";
            }

            params += "closeMatch=" + lookupClosestMatch;
        }

        if (!params.isEmpty()) {
            params = "?" + params;
        }

        String url = "content://info.garnolin.dictionary/" + wordInfo.getBaseName() + "/";

        if (wordInfo.hasWordId()) {
            url += "internal/word-id/" + wordInfo.getIndex();
        } else {
            // The word is appended as is, without URL encoding.
            url += wordInfo.getWord();
        }

        url += params;

        logger.info("Requesting URL: {}", url);
        SearchResult articleCard = null;
        final Object result = dispatcher.handleUrl(url);

        // A result that is not a SearchResult, such as a File from the image handler, yields null
        // instead of an error.
        if (result instanceof SearchResult) {
            articleCard = (SearchResult) result;

            final ArticleKey key = articleCard.getArticleKey();
            logger.debug("Word Info Objects: {} | {}", wordInfo, key);

            // Copies the requested word into the returned key when that key lacks one, changing
            // the result object in place.
            if (wordInfo.hasWord() && !key.hasWord()) {
                key.setWord(wordInfo.getWord());
            }
        }

        return articleCard;
    }
}
