/*
 * Builds a collator for a base's language at SECONDARY strength, so case is ignored but accents
 * still count.
 */
package info.garnolin.dictan.collation;

import java.text.Collator;
import java.util.Locale;

/**
 * Makes the collator of a base's language: case-insensitive, accent-sensitive.
 */
public class DictanCollatorFactory {
    public Collator create(String language) {
        // A null or empty language uses the default locale's collator.
        final Collator collator = language == null || language.length() == 0
                ? Collator.getInstance() : Collator.getInstance(new Locale(language));
        // For example, "Apple" and "apple" compare as equal, while "resume" and "résumé" differ.
        collator.setStrength(Collator.SECONDARY);
        return collator;
    }
}
