// Stand-in for AndroidAutoSize (unserved): its debug log.
package me.jessyan.autosize.utils;

import android.util.Log;

/**
 * Always logs, unlike the library, which logs only in debug mode.
 */
public class AutoSizeLog {
    private static final String TAG = "AndroidAutoSize";

    private AutoSizeLog() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }
}
