/*
 * Writes each recorder exception to the error log as one line, without its stack trace.
 */
package com.alvaza.recorder.util;

import com.alvaza.utils.Log;

/**
 * Logs the recorder's exceptions.
 */
public class ExceptionLogger {
    public static void log(Throwable e) {
        Log.e("RecorderCore", String.valueOf(e));
    }
}
