/*
 * Holds the arguments for DictionaryService.lookup, fixed at construction: the base to search by
 * name, the word, and the same exact flag that findArticleIndex takes.
 */
package info.garnolin.dictionary.core.model;

public class LookupRequest {
    private final String baseName;
    private final String word;
    private final boolean exact;

    public LookupRequest(String baseName, String word, boolean exact) {
        this.baseName = baseName;
        this.word = word;
        this.exact = exact;
    }

    public String getBaseName() {
        return baseName;
    }

    public String getWord() {
        return word;
    }

    public boolean isExact() {
        return exact;
    }
}
