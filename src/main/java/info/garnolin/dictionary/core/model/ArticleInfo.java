/*
 * An ArticleKey built from a title found in a base's loaded list.
 */
package info.garnolin.dictionary.core.model;

/**
 * Where a title stands in its base.
 */
public class ArticleInfo extends ArticleKey {
    public ArticleInfo(String baseName, int index, String word) {
        super(baseName, index, word);
    }
}
