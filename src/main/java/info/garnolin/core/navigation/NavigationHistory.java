/*
 * Keeps the opened articles in a list, with an index pointing at the one shown.
 */
package info.garnolin.core.navigation;

import info.garnolin.dictionary.core.model.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The articles opened, in order, and the one shown. Adding after going back drops the articles
 * ahead.
 */
public class NavigationHistory {
    private final List<SearchResult> results = new ArrayList<SearchResult>();
    /**
     * -1 means nothing has been added yet, and getCurrent then returns null.
     */
    private int position = -1;

    public void add(SearchResult result) {
        // Removes every entry after the current one first. From A, B, C at position 0, adding D
        // leaves A, D at position 1.
        while (results.size() > position + 1) {
            results.remove(results.size() - 1);
        }
        results.add(result);
        position = results.size() - 1;
    }

    public SearchResult getCurrent() {
        return position >= 0 ? results.get(position) : null;
    }

    public boolean hasPrevious() {
        return position > 0;
    }

    public boolean hasNext() {
        return position < results.size() - 1;
    }

    public SearchResult previous() {
        // Moves the position before reading it. hasPrevious must be true, otherwise get throws and
        // the position has already been lowered.
        return results.get(--position);
    }

    public SearchResult next() {
        // Likewise, hasNext must be true before calling this.
        return results.get(++position);
    }

    public int size() {
        return results.size();
    }
}
