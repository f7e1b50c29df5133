package info.garnolin.dictionary.core;

/**
 * The preferences of the bases.
 */
public interface BasePreferences {
}
