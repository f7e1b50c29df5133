/*
 * Presents a map of word indexes to words from a single base as a list. The indexes are kept in a
 * parallel list so each position can report its word's index.
 */
package info.garnolin.common.core.lists;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Words found in one base, in the order of the index-to-word map.
 */
public class FilteredWordList extends AbstractList<String> implements IndexedResults<String, String> {
    private final List<Integer> indexes;
    private final List<String> words;
    private final String baseId;

    public FilteredWordList(Map<Integer, String> found, String baseId) {
        // Both lists are copied in the map's iteration order, so position i in one goes with
        // position i in the other.
        this.indexes = new ArrayList<Integer>(found.keySet());
        this.words = new ArrayList<String>(found.values());
        this.baseId = baseId;
    }

    @Override
    public String get(int index) {
        return words.get(index);
    }

    @Override
    public int size() {
        return words.size();
    }

    @Override
    public int getWordIndex(int position) {
        return indexes.get(position);
    }

    @Override
    public String getBaseId(int position) {
        // Every position belongs to the same base, so the position argument is not used.
        return baseId;
    }

    /**
     * Drops the last entry from both lists together to keep them parallel. On an empty list it
     * throws IndexOutOfBoundsException.
     */
    public void removeLast() {
        indexes.remove(indexes.size() - 1);
        words.remove(words.size() - 1);
    }
}
