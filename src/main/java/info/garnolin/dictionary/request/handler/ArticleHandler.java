/*
 * Finds a dictionary article for a request by trying, in turn, an index lookup, the exact word,
 * the word with trailing characters cut off, and the closest indexed entry. resolve reads the
 * optional chop and closeMatch query parameters, passes them to findArticle, and turns a null
 * result into a RequestException. findArticle itself never throws and returns null instead.
 */
package info.garnolin.dictionary.request.handler;

import info.garnolin.dictionary.core.model.ArticleKey;
import info.garnolin.dictionary.core.model.SearchResult;
import info.garnolin.dictionary.service.DictionaryService;
import info.garnolin.dictionary.request.ResourceHandler;
import info.garnolin.dictionary.request.url.ActionType;
import info.garnolin.dictionary.request.url.RequestException;
import info.garnolin.dictionary.request.url.UrlRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArticleHandler implements ResourceHandler {
    private final Logger logger = LoggerFactory.getLogger(ArticleHandler.class.getSimpleName());

    /**
     * Returns null when nothing matches or when any step throws. Every exception is caught and
     * only logged at debug level, including a non-numeric word-id rejected by Integer.parseInt.
     */
    protected SearchResult findArticle(DictionaryService dictionary, String type, String resource, String base, int chopEndings, boolean lookupClosestMatch) {
        logger.debug("Chop Endings Count: {}", chopEndings);
        SearchResult articleCard = null;

        try {
            // Type is the request category, which is empty unless the request is internal, so only
            // internal word-id URLs take this branch; the resource is then the numeric index.
            if ("word-id".equalsIgnoreCase(type)) {
                articleCard = dictionary.getArticle(new ArticleKey(base, Integer.parseInt(resource)));
            } else if (resource.length() > 0) {
                articleCard = dictionary.getArticle(new ArticleKey(base, resource));
                logger.debug("Attempt to find article: {}, {}", resource, resource.length());

                if (articleCard == null) {
                    String word = resource;

                    // A zero or negative chopEndings skips the loop. Example with resource
                    // "walked" and chop 2: it tries "walke", then "walk", and stops early on a
                    // hit. trim also drops whitespace exposed by a cut.
                    for (int chopIndex = 0; chopIndex < chopEndings; chopIndex++) {
                        // remove last letter and repeat
                        word = word.substring(0, word.length() - 1).trim();
                        logger.debug("Attempt to find article: {}, {}", word, word.length());

                        if (word.length() == 0) {
                            break;
                        }

                        articleCard = dictionary.getArticle(new ArticleKey(base, word));

                        // A one-character word cannot be shortened further, so the loop ends there
                        // even if chops remain.
                        if (articleCard != null || word.length() == 1) {
                            break; // stop if we found word
                        }
                    }

                    if (articleCard != null) {
                        logger.info("Chopped match is found: {}", articleCard.getArticleKey().getWord());
                    }
                }
            }

            // Closest-match uses the original, unchopped resource and also runs after a failed
            // word-id lookup. A negative index from findArticleIndex means there is no candidate.
            if (articleCard == null && lookupClosestMatch) {
                final int wordIdx = dictionary.findArticleIndex(resource, true, base);

                if (wordIdx >= 0) {
                    logger.debug("Found Word Index: {}", wordIdx);
                    articleCard = dictionary.getArticle(new ArticleKey(base, wordIdx));
                    logger.info("Close match is found: {}", articleCard.getArticleKey().getWord());
                }
            }
        } catch (Exception e) {
            logger.debug("Error", e);
        }

        return articleCard;
    }

    @Override
    public Object resolve(DictionaryService dictionary, UrlRequest request) throws RequestException {
        final String base = request.getFirstSegment();
        final String type = request.getCategory();
        final String resource = request.getResource();

        logger.debug("Requested Article: {}, Base: {}, Category: {}, Query: {}", resource, base, type, request.getQueryParams());

        // A chop value that is not an integer is a request error rather than being read as zero;
        // an absent value means no chopping.
        final String chopEndingsStr = request.getQueryParams().get("chop");
        final int chopEndings;
        try {
            chopEndings = chopEndingsStr != null ? Integer.parseInt(chopEndingsStr) : 0;
        } catch (NumberFormatException e) {
            throw new RequestException("Wrong chop value: " + chopEndingsStr, ActionType.TRANSLATION_INTERNAL);
        }
        final String closeMatchStr = request.getQueryParams().get("closeMatch");
        // Only the text true, in any letter case, enables closest-match; any other value or a bare
        // closeMatch key leaves it off.
        final boolean lookupClosestMatch = closeMatchStr != null && Boolean.TRUE.toString().equalsIgnoreCase(closeMatchStr);

        final SearchResult articleCard = findArticle(dictionary, type, resource, base, chopEndings, lookupClosestMatch);

        if (articleCard == null) {
            logger.debug("Article not found");
            throw new RequestException("Article not found:\n" + resource, ActionType.TRANSLATION_INTERNAL);
        }

        return articleCard;
    }
}
