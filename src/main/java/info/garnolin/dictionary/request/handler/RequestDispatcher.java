/*
 * Routes a request URL to one of several resource handlers by the shape of its path, then lets
 * that handler resolve it against the dictionary taken from the provider. handleUrl parses the
 * string into a UrlRequest and resolveHandler picks a handler from the segment count and category.
 * The handler's result is returned unchanged. Routing failures surface as a RequestException of
 * type MAIN.
 */
package info.garnolin.dictionary.request.handler;

import info.garnolin.dictionary.service.DictionaryService;
import info.garnolin.dictionary.core.DictionaryProvider;
import info.garnolin.dictionary.request.RequestHandler;
import info.garnolin.dictionary.request.ResourceHandler;
import info.garnolin.dictionary.request.url.ActionType;
import info.garnolin.dictionary.request.url.RequestException;
import info.garnolin.dictionary.request.url.UrlRequest;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequestDispatcher implements RequestHandler {
    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Handlers are injected through the constructor. Image and video requests share imageHandler,
     * and word-id requests share translationHandler with plain word paths.
     */
    protected DictionaryProvider dataProvider = null;
    protected ResourceHandler translationHandler = null;
    protected ResourceHandler abbreviationHandler = null;
    protected ResourceHandler imageHandler = null;
    protected ResourceHandler imageAppHandler = null;
    protected ResourceHandler audioHandler = null;

    public RequestDispatcher(DictionaryProvider dataProvider,
                             ResourceHandler translationHandler,
                             ResourceHandler abbreviationHandler,
                             ResourceHandler imageHandler,
                             ResourceHandler imageAppHandler,
                             ResourceHandler audioHandler) {
        this.dataProvider = dataProvider;
        this.translationHandler = translationHandler;
        this.abbreviationHandler = abbreviationHandler;
        this.imageHandler = imageHandler;
        this.imageAppHandler = imageAppHandler;
        this.audioHandler = audioHandler;
    }

    /**
     * Example: path /en/internal/abbr/x has four segments, is internal and has category abbr, so
     * it goes to the abbreviation handler. Path /en/walk has two segments and goes to translation.
     * Three segments, or a path not recognised as internal, also go to translation.
     */
    protected ResourceHandler resolveHandler(UrlRequest url) throws RequestException {
        ResourceHandler handler = null;
        final List<String> pathSegments = url.getPathSegments();

        if (pathSegments.size() < 2) {
            logger.info("Unknown Action, no path segments");
            throw new RequestException("Unknown Action, no path segments", ActionType.MAIN);
        } else if (pathSegments.size() == 2) {
            handler = translationHandler;
        } else if (pathSegments.size() > 2) {
            final String category = url.getCategory();
            final String resource = url.getResource();

            logger.info("Category: {}, Resource: {}", category, resource);

            // isInternal needs more than three segments, with internal second and a known type
            // third. The category is the second-to-last segment, so with more than four segments
            // it can differ from that type and fall to the default error.
            if (url.isInternal()) {
                switch (category) {
                    case "abbr":
                        handler = abbreviationHandler;
                        break;

                    case "word-id":
                        handler = translationHandler;
                        break;

                    case "image":
                    case "video":
                        handler = imageHandler;
                        break;

                    case "image-app":
                        handler = imageAppHandler;
                        break;

                    case "audio":
                        handler = audioHandler;
                        break;

                    default:
                        logger.info("Unknown Action, Segments: {}", pathSegments);
                        throw new RequestException("Unknown Action: " + category, ActionType.MAIN);
                }
            } else {
                handler = translationHandler;
            }
        }

        return handler;
    }

    @Override
    public Object handleUrl(String input) throws RequestException {
        logger.debug("URL Input: {}", input);

        final UrlRequest url = new UrlRequest(input);
        logger.debug("URL Path: {}", url.getAuthority());
        final ResourceHandler handler = resolveHandler(url);
        logger.debug("Resolved Handler: {}", handler.getClass().getSimpleName());
        // The dictionary is fetched from the provider on every call and only after routing, so a
        // rejected path never reaches the provider.
        final DictionaryService dictionary = dataProvider.getDictionary();
        return handler.resolve(dictionary, url);
    }
}
