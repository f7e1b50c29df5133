/*
 * Turns a request URL string into a result object or a RequestException.
 */
package info.garnolin.dictionary.request;

import info.garnolin.dictionary.request.url.RequestException;

public interface RequestHandler {
    Object handleUrl(String url) throws RequestException;
}
