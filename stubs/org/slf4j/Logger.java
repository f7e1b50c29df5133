// Stand-in for the logging library's org.slf4j.Logger in the renamed form the app calls
// (a b c d e = trace debug info warn error). Hands each message on to android.util.Log.
package org.slf4j;

import android.util.Log;

public final class Logger {

    /** android.util.Log refuses longer tags on old platforms */
    private static final int MAX_TAG_LENGTH = 23;

    private final String tag;

    Logger(String name) {
        String shortName = name == null ? "" : name.substring(name.lastIndexOf('.') + 1);
        this.tag = shortName.length() > MAX_TAG_LENGTH ? shortName.substring(0, MAX_TAG_LENGTH) : shortName;
    }

    public void a(String message, Object... args) {
        log(Log.VERBOSE, message, args);
    }

    public void b(String message, Object... args) {
        log(Log.DEBUG, message, args);
    }

    public void c(String message, Object... args) {
        log(Log.INFO, message, args);
    }

    public void d(String message, Object... args) {
        log(Log.WARN, message, args);
    }

    public void e(String message, Object... args) {
        log(Log.ERROR, message, args);
    }

    /**
     * Fills each "{}" with the next argument; a Throwable left over after the placeholders is
     * logged with its stack trace.
     */
    private void log(int priority, String message, Object[] args) {
        StringBuilder text = new StringBuilder();
        int used = 0;
        int start = 0;
        String pattern = String.valueOf(message);
        int found;
        while ((found = pattern.indexOf("{}", start)) >= 0 && args != null && used < args.length) {
            text.append(pattern, start, found).append(args[used++]);
            start = found + 2;
        }
        text.append(pattern.substring(start));
        if (args != null && used < args.length && args[args.length - 1] instanceof Throwable) {
            text.append('\n').append(Log.getStackTraceString((Throwable) args[args.length - 1]));
        }
        Log.println(priority, tag, text.toString());
    }
}
