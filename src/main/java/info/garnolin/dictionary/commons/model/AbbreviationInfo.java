/*
 * An immutable pair of an abbreviation and its full text.
 */
package info.garnolin.dictionary.commons.model;

public class AbbreviationInfo {
    private final String abbreviation;
    private final String text;

    public AbbreviationInfo(String abbreviation, String text) {
        this.abbreviation = abbreviation;
        this.text = text;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        // Joins the two with a colon, so "adj" and "adjective" give "adj: adjective".
        return abbreviation + ": " + text;
    }
}
