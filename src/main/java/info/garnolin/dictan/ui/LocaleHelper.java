/*
 * Gives a context whose resources are resolved in a chosen language.
 */
package info.garnolin.dictan.ui;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleHelper {
    /**
     * A context whose resources use the language; an empty language keeps the given context.
     */
    public static Context applyLanguage(Context context, String language) {
        if (language == null || language.length() == 0) {
            return context;
        }
        // The configuration is copied so that the original context's configuration is not changed.
        final Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        // Returns a new context, and the given one keeps its own locale.
        return context.createConfigurationContext(configuration);
    }
}
