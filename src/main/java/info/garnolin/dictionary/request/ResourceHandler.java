/*
 * Contract for one resource kind: produce a result from a dictionary service and an already parsed
 * request, or throw a RequestException.
 */
package info.garnolin.dictionary.request;

import info.garnolin.dictionary.service.DictionaryService;
import info.garnolin.dictionary.request.url.RequestException;
import info.garnolin.dictionary.request.url.UrlRequest;

public interface ResourceHandler {
    Object resolve(DictionaryService dictionary, UrlRequest request) throws RequestException;
}
