/*
 * Holds which dictionary base is current, for readers and writers to share.
 */
package info.garnolin.dictionary.core;

import info.garnolin.dictionary.core.base.reader.Dictionary;

/**
 * Holds the base that the screens show.
 */
public interface BaseManager {
    Dictionary getCurrentBase();

    void setCurrentBase(Dictionary base);
}
