// Stand-in for the logging library's renamed level check org.a.a(int): whether messages of
// that android.util.Log level are logged.
package org;

import android.util.Log;

public final class a {

    private static final String TAG = "Dictan";

    private a() {
    }

    public static boolean a(int level) {
        return Log.isLoggable(TAG, level);
    }
}
