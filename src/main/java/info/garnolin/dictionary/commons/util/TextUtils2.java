/*
 * Checks on text that accept null: empty means null or no characters, blank also counts text made
 * only of whitespace, and hasText is the same as isNotBlank.
 */
package info.garnolin.dictionary.commons.util;

public class TextUtils2 {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isBlank(CharSequence text) {
        // trim() drops characters up to U+0020 at both ends, so a string of spaces and tabs is
        // blank.
        return text == null || text.toString().trim().length() == 0;
    }

    public static boolean isNotBlank(CharSequence text) {
        return !isBlank(text);
    }

    public static boolean hasText(CharSequence text) {
        return isNotBlank(text);
    }
}
