/*
 * Keeps favourites, recent words and recent bases as named lists in the configuration store. Every
 * change reads the whole list, edits it and writes it back, so nothing is cached here. The recent
 * lists go through RecentList, capped at 100 items each.
 */
package info.garnolin.dictionary.core;

import info.garnolin.common.core.model.WordDetails;
import info.garnolin.dictionary.config.ConfigStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The word store kept in the configuration store's lists. A recent word is stored as its word,
 * visit count and last visit date, separated by tabs.
 */
public class PropertyHandler implements WordStore {
    private static final String FAVORITES = "words.favorites";
    private static final String RECENT_WORDS = "words.recent";
    private static final String RECENT_BASES = "bases.recent";
    private static final int RECENT_LIMIT = 100;

    private final ConfigStore store;
    private final RecentList recentWords;
    private final RecentList recentBases;

    public PropertyHandler(ConfigStore store) {
        this.store = store;
        this.recentWords = new RecentList(store, RECENT_WORDS, RECENT_LIMIT);
        this.recentBases = new RecentList(store, RECENT_BASES, RECENT_LIMIT);
    }

    @Override
    public List<String> getFavoriteWords() {
        return store.getList(FAVORITES);
    }

    @Override
    public void setFavoriteWords(List<String> words) {
        store.setList(FAVORITES, words);
    }

    @Override
    public List<String> removeFavoriteWord(String word) {
        // List.remove drops only the first occurrence of the word; the list that is written is
        // also returned.
        final List<String> words = getFavoriteWords();
        words.remove(word);
        setFavoriteWords(words);
        return words;
    }

    @Override
    public List<String> moveFavoriteUp(int position) {
        return swapFavorites(position, position - 1);
    }

    @Override
    public List<String> moveFavoriteDown(int position) {
        return swapFavorites(position, position + 1);
    }

    private List<String> swapFavorites(int position, int destination) {
        final List<String> words = getFavoriteWords();
        // Both ends must lie inside the list: moveFavoriteUp(0) gives destination -1, and moving
        // the last item down gives the size, so each returns null without writing.
        if (position < 0 || destination < 0 || position >= words.size() || destination >= words.size()) {
            return null;
        }
        Collections.swap(words, position, destination);
        setFavoriteWords(words);
        return words;
    }

    @Override
    public List<String> getRecentWords() {
        final List<String> words = new ArrayList<String>();
        for (String line : recentWords.getAll()) {
            // The word is the text before the first tab.
            words.add(line.split("\t")[0]);
        }
        return words;
    }

    @Override
    public void addWord(String word) {
        final WordDetails previous = getWordDetails(word);
        // A word stored as "cat", count 2 and its date is stored next time with count 3; a first
        // visit stores 1.
        final int count = previous != null ? Integer.parseInt(previous.getSessionCount()) + 1 : 1;
        // The time is local, with no zone, and Locale.US keeps the text independent of the device
        // locale.
        final String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
        // RecentList.add replaces the word's old line and puts this one first.
        recentWords.add(word + "\t" + count + "\t" + date);
    }

    @Override
    public WordDetails getWordDetails(String word) {
        for (String line : recentWords.getAll()) {
            final String[] fields = line.split("\t");
            // Only lines with exactly three fields count, so a bare word stored without tabs is
            // skipped.
            if (fields.length == 3 && fields[0].equals(word)) {
                return new WordDetails(fields[0], fields[1], fields[2]);
            }
        }
        return null;
    }

    @Override
    public RecentList getRecentBases() {
        return recentBases;
    }
}
