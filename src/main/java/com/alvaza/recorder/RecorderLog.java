/*
 * Sends recorder messages to the app log at info level under the RecorderCore tag.
 */
package com.alvaza.recorder;

import com.alvaza.utils.Log;

/**
 * The recorder's log.
 */
class RecorderLog {
    static class Output {
        static void log(String message) {
            Log.i("RecorderCore", message);
        }
    }
}
