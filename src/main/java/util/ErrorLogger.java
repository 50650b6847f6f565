/*
 * Static helpers: one writes a debug log line made of a prefix and the exception's text, and two
 * join a string with an int or with another string.
 */
package util;

import android.util.Log;

/**
 * Small helpers for log lines and string building.
 */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void log(String prefix, Exception e, String tag) {
        Log.d(tag, prefix + e);
    }

    public static String message(String text, int value) {
        return text + value;
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
