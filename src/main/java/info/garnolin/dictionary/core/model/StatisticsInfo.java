/*
 * Holds one article count, fixed when the object is built and only read afterwards.
 */
package info.garnolin.dictionary.core.model;

public class StatisticsInfo {
    private final int articleCount;

    public StatisticsInfo(int articleCount) {
        this.articleCount = articleCount;
    }

    public int getArticleCount() {
        return articleCount;
    }
}
