package com.alvaza.base.lib.utils;

import android.util.Log;

/**
 * The engine's log: messages go to the Android log while debugging is enabled (the default).
 */
public class LogUtil {
    private static boolean debug = true;

    public static void enableDebug(boolean enable) {
        debug = enable;
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (debug) {
            Log.w(tag, msg);
        }
    }
}
