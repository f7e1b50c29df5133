/*
 * A list of words that also tells, for each position, the word's index and its base.
 */
package info.garnolin.common.core.lists;

import java.util.List;

/**
 * Listed words, each with its index in its base and that base.
 */
public interface IndexedResults<W, B> extends List<W> {
    int getWordIndex(int position);

    B getBaseId(int position);
}
