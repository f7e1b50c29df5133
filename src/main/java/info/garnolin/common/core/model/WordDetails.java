/*
 * An immutable holder for a recent word's title, visit count and last visit date, all kept as
 * strings.
 */
package info.garnolin.common.core.model;

/**
 * The visits of a recent word: how many, and the date of the last one.
 */
public class WordDetails {
    private final String articleTitle;
    /**
     * The count is text, not a number, and is returned exactly as it was passed in.
     */
    private final String sessionCount;
    private final String date;

    public WordDetails(String articleTitle, String sessionCount, String date) {
        this.articleTitle = articleTitle;
        this.sessionCount = sessionCount;
        this.date = date;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getSessionCount() {
        return sessionCount;
    }

    public String getDate() {
        return date;
    }
}
