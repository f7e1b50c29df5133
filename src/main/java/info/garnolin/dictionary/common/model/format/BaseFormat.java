/*
 * The article formats a base can use; the format decides how its text is formatted.
 */
package info.garnolin.dictionary.common.model.format;

/**
 * How the articles of a base are written, as its info table's "format" says.
 */
public enum BaseFormat {
    DSL,
    HTML,
    TEXT
}
