/*
 * Looks up an abbreviation in a dictionary for a parsed request and returns it. Both a lookup
 * failure and a missing entry become the same not-found RequestException.
 */
package info.garnolin.dictionary.request.handler;

import info.garnolin.dictionary.core.base.reader.DictionaryException;
import info.garnolin.dictionary.commons.model.AbbreviationInfo;
import info.garnolin.dictionary.service.DictionaryService;
import info.garnolin.dictionary.request.ResourceHandler;
import info.garnolin.dictionary.request.url.ActionType;
import info.garnolin.dictionary.request.url.RequestException;
import info.garnolin.dictionary.request.url.UrlRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AbbreviationHandler implements ResourceHandler {
    private final Logger logger = LoggerFactory.getLogger(AbbreviationHandler.class.getSimpleName());

    /**
     * The first segment names the dictionary and the last segment is the abbreviation;
     * getAbbreviation takes the abbreviation first, then the dictionary.
     */
    public AbbreviationInfo lookupAbbreviation(DictionaryService dictionary, UrlRequest request) throws RequestException {
        final String base = request.getFirstSegment();
        final String resource = request.getResource();
        AbbreviationInfo abbreviation = null;

        // A DictionaryException is only logged at debug level, so the null check below reports it
        // exactly like an absent entry and callers never see the underlying cause.
        try {
            abbreviation = dictionary.getAbbreviation(resource, base);
        } catch (DictionaryException e) {
            logger.debug("Error", e);
        }

        // Example: for path segments [en, internal, abbr, x] a miss throws with a message naming
        // 'x' and type ABBREVIATION_INTERNAL.
        if (abbreviation == null) {
            throw new RequestException("Abbreviation '" + resource + "' is not found", ActionType.ABBREVIATION_INTERNAL);
        }

        return abbreviation;
    }

    @Override
    public Object resolve(DictionaryService dictionary, UrlRequest request) throws RequestException {
        return lookupAbbreviation(dictionary, request);
    }
}
