/*
 * Base for a part of a seekable source. It stores where the part starts and the locator used to
 * find positions.
 */
package info.garnolin.core.common.model;

/**
 * A part of a seekable source, from its start position, found through its locator.
 */
public abstract class SeekableBase<E> {
    protected final int start;
    protected final Locator locator;

    public SeekableBase(int start, Locator locator) {
        this.start = start;
        this.locator = locator;
    }

    @Override
    public String toString() {
        // Shows only the subclass name and the start position.
        return getClass().getSimpleName() + ", start position: " + start;
    }
}
