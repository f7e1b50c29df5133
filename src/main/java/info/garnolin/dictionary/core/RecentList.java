package info.garnolin.dictionary.core;

import info.garnolin.dictionary.config.ConfigStore;

import java.util.List;

/**
 * A stored list, most recent first, that keeps each item once and at most a given number of items.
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
        final List<String> items = store.getList(name);
        items.remove(item);
        items.add(0, item);
        store.setList(name, items.size() > limit ? items.subList(0, limit) : items);
    }

    public List<String> getAll() {
        return store.getList(name);
    }
}
