/*
 * A Robolectric shadow that gives the static initIfNeeded of a SQLite class outside the public SDK
 * an empty body. The class is named by string, with isInAndroidSdk false, because it cannot be
 * referenced as a type.
 */
package info.garnolin.dictan;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric hands SQLite the application while it is still being attached, so the app's
 * settings database, opened in attachBaseContext, would ask an unattached application for the
 * global settings. On a device the application is not there yet and SQLite keeps its defaults, as
 * it does here.
 */
@Implements(className = "android.database.sqlite.SQLiteCompatibilityWalFlags", isInAndroidSdk = false)
public class ShadowWalFlags {
    /**
     * With no body, the flags are never loaded, whichever context reaches SQLite first.
     */
    @Implementation
    protected static void initIfNeeded() {
    }
}
