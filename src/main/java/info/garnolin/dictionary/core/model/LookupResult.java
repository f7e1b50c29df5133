/*
 * Holds what DictionaryService.lookup answers: an index and a title, both set in the constructor
 * without any checks.
 */
package info.garnolin.dictionary.core.model;

/**
 * The position found for a looked up word and the title standing there, null past the end.
 */
public class LookupResult {
    private final int index;
    private final String title;

    public LookupResult(int index, String title) {
        this.index = index;
        this.title = title;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }
}
