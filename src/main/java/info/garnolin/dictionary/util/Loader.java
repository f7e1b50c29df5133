/*
 * Supplies a value of type T through its single method, which takes no arguments.
 */
package info.garnolin.dictionary.util;

public interface Loader<T> {
    T load();
}
