/*
 * Keeps a capped, most-recent-first list in the configuration store and rewrites the whole list on
 * each add.
 */
package info.garnolin.dictionary.core;

import info.garnolin.dictionary.config.ConfigStore;

import java.util.Iterator;
import java.util.List;

/**
 * A stored list, most recent first, that keeps at most a given number of items and each item once:
 * an item is known by its text up to the first tab.
 */
public class RecentList {
    private final ConfigStore store;
    private final String name;
    private final int limit;

    public RecentList(ConfigStore store, String name, int limit) {
        this.store = store;
        this.name = name;
        this.limit = limit;
    }

    public void add(String item) {
        // The key is the text before the first tab, or the whole item when it has none, so lines
        // for "cat" with counts 3 and 1 share the key "cat".
        final String key = item.split("\t")[0];
        final List<String> items = store.getList(name);
        for (Iterator<String> i = items.iterator(); i.hasNext(); ) {
            if (i.next().split("\t")[0].equals(key)) {
                i.remove();
            }
        }
        items.add(0, item);
        // With a limit of 100, a 101st item after the insert is cut, and the oldest item, the last
        // one, is dropped.
        store.setList(name, items.size() > limit ? items.subList(0, limit) : items);
    }

    public List<String> getAll() {
        return store.getList(name);
    }
}
