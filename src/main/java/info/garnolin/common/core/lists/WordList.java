/*
 * Adapts a list of search results into a list of words. The word, its index and its base name are
 * all read from each result's article key.
 */
package info.garnolin.common.core.lists;

import info.garnolin.dictionary.core.model.SearchResult;

import java.util.AbstractList;
import java.util.List;

/**
 * The words of search results, each from its own base.
 */
public class WordList extends AbstractList<String> implements IndexedResults<String, String> {
    /**
     * Held by reference, not copied, so changes to the given list show through this one.
     */
    protected final List<SearchResult> results;

    public WordList(List<SearchResult> results) {
        this.results = results;
    }

    public String getWord(int index) {
        return results.get(index).getArticleKey().getWord();
    }

    @Override
    public String get(int index) {
        return getWord(index);
    }

    @Override
    public int size() {
        return results.size();
    }

    @Override
    public int getWordIndex(int position) {
        // Position i reads the same result as get(i), so the word, index and base always agree.
        return results.get(position).getArticleKey().getIndex();
    }

    @Override
    public String getBaseId(int position) {
        return results.get(position).getArticleKey().getBaseName();
    }
}
