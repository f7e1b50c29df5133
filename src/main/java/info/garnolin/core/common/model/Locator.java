package info.garnolin.core.common.model;

/**
 * Finds the positions of a seekable source.
 */
public interface Locator {
}
