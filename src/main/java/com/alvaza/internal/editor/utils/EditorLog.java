/*
 * Forwards editor messages to Android's Log: e and error both log at error level, w and warn both
 * at warning level.
 */
package com.alvaza.internal.editor.utils;

import android.util.Log;

/**
 * The editor's log.
 */
public class EditorLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
