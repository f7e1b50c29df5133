/*
 * Holds the outcome of openArticle. It is TRANSLATION_IS_SHOWN with a null message when a new
 * article was fetched, or TRANSLATION_IS_CURRENT with a message naming the word when that article
 * was already shown.
 */
package info.garnolin.dictionary.service;

/**
 * What opening an article did, with a message for the user when there is one.
 */
public class TranslationResult {
    public enum Status {
        TRANSLATION_IS_SHOWN,
        TRANSLATION_IS_CURRENT
    }

    private final Status status;
    private final String message;

    public TranslationResult(Status status, String message) {
        this.status = status;
        this.message = message;
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
