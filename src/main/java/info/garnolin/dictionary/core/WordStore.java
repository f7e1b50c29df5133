/*
 * Storage for the user's favourite words, recent words with the details of their visits, and
 * recent bases.
 */
package info.garnolin.dictionary.core;

import info.garnolin.common.core.model.WordDetails;

import java.util.List;

/**
 * The user's word lists: favourites, recent words with the details of their visits, recent bases.
 */
public interface WordStore {
    List<String> getFavoriteWords();

    void setFavoriteWords(List<String> words);

    /**
     * Returns the list after the removal.
     */
    List<String> removeFavoriteWord(String word);

    /**
     * Returns the new list, or null when the word at that position can't move.
     */
    List<String> moveFavoriteUp(int position);

    /**
     * Works like moveFavoriteUp, but towards the end; returns null when the word is already last
     * or the position is out of range.
     */
    List<String> moveFavoriteDown(int position);

    List<String> getRecentWords();

    /**
     * Records a visit of the word's article.
     */
    void addWord(String word);

    /**
     * Null for a word that was never visited.
     */
    WordDetails getWordDetails(String word);

    RecentList getRecentBases();
}
