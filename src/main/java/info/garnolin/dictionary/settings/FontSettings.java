/*
 * Turns a stored font setting into a FontSpec whose file URI is always null.
 */
package info.garnolin.dictionary.settings;

import info.garnolin.dictionary.common.model.FontSpec;

/**
 * Reads a font setting stored as name, "////" and size, e.g. "Serif////14".
 */
public class FontSettings {
    private static final String SEPARATOR = "////";

    public static FontSpec parse(String value) {
        // The split is at the last separator, so 'A////B////14' gives the name 'A////B' and the
        // size 14.
        final int at = value.lastIndexOf(SEPARATOR);
        if (at < 0) {
            return new FontSpec(value, -1, null);
        }
        // The size text is trimmed, so 'Serif//// 14 ' gives 14; text that is not a whole number
        // makes parseInt throw NumberFormatException.
        return new FontSpec(value.substring(0, at), Integer.parseInt(value.substring(at + SEPARATOR.length()).trim()), null);
    }
}
