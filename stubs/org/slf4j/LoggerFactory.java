// Stand-in for the logging library's org.slf4j.LoggerFactory: makes the android.util.Log
// backed Logger of the stubs folder.
package org.slf4j;

public final class LoggerFactory {

    private LoggerFactory() {
    }

    public static Logger getLogger(Class<?> type) {
        return new Logger(type.getName());
    }

    public static Logger getLogger(String name) {
        return new Logger(name);
    }
}
