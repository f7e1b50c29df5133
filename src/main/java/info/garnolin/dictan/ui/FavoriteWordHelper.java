/*
 * Adds a word to the favorites kept in the WordStore and shows a message saying whether it was
 * new. The word counts as added only when FavoritesUtils returns a longer list, and only then is
 * the list saved.
 */
package info.garnolin.dictan.ui;

import android.content.Context;

import info.garnolin.dictan.R;
import info.garnolin.dictionary.commons.util.TextUtils2;
import info.garnolin.dictionary.core.WordStore;
import info.garnolin.dictionary.core.favorites.FavoritesUtils;

import java.util.List;

public class FavoriteWordHelper {
    public static AddWordResult addFavoriteWord(String word, Context context, WordStore store) {
        List<String> words = null;

        boolean added = false;

        // Blank words skip everything: no message is shown, and the result holds null words and
        // added false.
        if(TextUtils2.isNotBlank(word)) {
            List<String> oldWords = store.getFavoriteWords();
            words = FavoritesUtils.addWord(oldWords, word);

            String message;
            // List growth is the test for a new entry. When the returned list is not longer,
            // nothing is stored and the already-in-list message is shown.
            if(words.size() > oldWords.size()) {
                store.setFavoriteWords(words);
                added = true;
                message = context.getString(R.string.act_select_word_favorite_word_added) + ": " + word;
            } else {
                message = "'" + word + "' " + context.getString(R.string.act_select_word_favorite_word_already_in_list);
            }

            Dialogs.showMessage(context, message);
        }

        return new AddWordResult(words, added);
    }

    /**
     * The outcome of addFavoriteWord. words is the list after the add attempt, or null when the
     * input was blank.
     */
    public static class AddWordResult {
        protected final List<String> words;
        protected final boolean added;

        public AddWordResult(List<String> words, boolean added) {
            this.words = words;
            this.added = added;
        }

        public List<String> getWords() {
            return words;
        }

        public boolean isAdded() {
            return added;
        }
    }
}
