/*
 * Identifies an article within a named base; the base name and the word can change after
 * construction, but the index cannot.
 */
package info.garnolin.dictionary.core.model;

/**
 * Names an article of a base by its word, its index in the base's word list, or both. An index of
 * -1 means none.
 */
public class ArticleKey {
    private String baseName;
    private int index = -1;
    private String word;

    public ArticleKey(String baseName, String word) {
        this(baseName, -1, word);
    }

    public ArticleKey(String baseName, int index) {
        this(baseName, index, null);
    }

    public ArticleKey(String baseName, int index, String word) {
        this.baseName = baseName;
        this.index = index;
        this.word = word;
    }

    public String getBaseName() {
        return baseName;
    }

    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }

    public int getIndex() {
        return index;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    /**
     * Index 0 counts as present; only negative values, such as the default -1, mean none.
     */
    public boolean hasWordId() {
        return index >= 0;
    }

    public boolean hasWord() {
        // False for a null or an empty word.
        return word != null && word.length() > 0;
    }

    @Override
    public String toString() {
        // A key with base "en", index 3 and word "cat" gives "en/3/cat"; missing parts print as -1
        // or null.
        return baseName + "/" + index + "/" + word;
    }
}
