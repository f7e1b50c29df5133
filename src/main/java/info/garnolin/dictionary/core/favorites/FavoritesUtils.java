/*
 * Builds new favourite lists without changing the list passed in.
 */
package info.garnolin.dictionary.core.favorites;

import java.util.ArrayList;
import java.util.List;

public class FavoritesUtils {
    /**
     * A new list with the word added at the end; an equal copy when the word is there already.
     */
    public static List<String> addWord(List<String> words, String word) {
        final List<String> result = new ArrayList<String>(words);
        // contains uses equals, so "Cat" and "cat" are both kept.
        if (!result.contains(word)) {
            result.add(word);
        }
        return result;
    }
}
