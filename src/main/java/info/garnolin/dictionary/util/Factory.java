/*
 * Builds a value of type V from a key of type K through its single method.
 */
package info.garnolin.dictionary.util;

public interface Factory<K, V> {
    V create(K key);
}
