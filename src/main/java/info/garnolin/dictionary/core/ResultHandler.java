/*
 * Takes the outcome of a request, an exception or a text, and returns an object to the caller.
 */
package info.garnolin.dictionary.core;

import info.garnolin.dictionary.request.url.RequestException;

/**
 * Receives what a request gives the user: an error, or a text.
 */
public interface ResultHandler {
    Object handleError(RequestException e);

    Object handleResult(String text);
}
