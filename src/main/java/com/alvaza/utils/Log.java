/*
 * Thin wrappers that pass each tag and message straight to android.util.Log at the debug, info,
 * warning or error level.
 */
package com.alvaza.utils;

/**
 * The engine's log.
 */
public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
