/*
 * Holds a count of titles kept in memory, fixed in the constructor and read through its one
 * getter.
 */
package info.garnolin.dictionary.core.model;

/**
 * What a loaded base keeps in memory: the number of cached titles.
 */
public class CachesInfo {
    private final int cachedTitles;

    public CachesInfo(int cachedTitles) {
        this.cachedTitles = cachedTitles;
    }

    public int getCachedTitles() {
        return cachedTitles;
    }
}
