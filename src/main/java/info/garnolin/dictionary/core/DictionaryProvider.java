/*
 * Supplies the dictionary service; MultiBaseBuilder answers with the registered one.
 */
package info.garnolin.dictionary.core;

import info.garnolin.dictionary.service.DictionaryService;

public interface DictionaryProvider {
    DictionaryService getDictionary();
}
