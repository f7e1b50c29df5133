/*
 * Categories of request failure carried by RequestException, with internal and external forms for
 * each kind.
 */
package info.garnolin.dictionary.request.url;

public enum ActionType {
    MAIN,

    TRANSLATION_INTERNAL,
    TRANSLATION_EXTERNAL,

    ABBREVIATION_INTERNAL,
    ABBREVIATION_EXTERNAL,

    IMAGE_INTERNAL,
    IMAGE_EXTERNAL,

    MEDIA_INTERNAL,
    MEDIA_EXTERNAL
}
