// Stand-in for the camera SDK's native layer: the calls return without a camera behind them.
package com.evsalor.control.core;

import android.util.Log;

/**
 * The SDK's log, written to the Android log.
 */
public final class CoreLogger {
    public static void logI(String tag, String message) {
        Log.i(tag, message);
    }
}
