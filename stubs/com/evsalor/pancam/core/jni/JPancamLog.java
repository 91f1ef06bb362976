// Stand-in for the camera SDK's native layer: the calls return without a camera behind them.
package com.evsalor.pancam.core.jni;

import android.util.Log;

/**
 * The SDK's log, written to the Android log.
 */
public final class JPancamLog {
    public static void writeLog(int level, String tag, String message) {
        Log.println(Log.INFO, tag, message);
    }
}
