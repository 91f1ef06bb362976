/*
 * The String extension and the one-argument logVerbose write straight to android.util.Log under
 * this file's fixed tag; the tagged overloads pass the caller's tag on to LogHelper.
 */
package unnamed

import android.util.Log

private const val TAG = "SportDV"

fun String.logDebug() {
    Log.d(TAG, this)
}

fun logVerbose(message: String) {
    Log.v(TAG, message)
}

fun logVerbose(tag: String, message: String) {
    LogHelper.logVerbose(tag, message)
}

fun logInfo(tag: String, message: String) {
    LogHelper.logInfo(tag, message)
}

fun logWarn(tag: String, message: String) {
    LogHelper.logWarn(tag, message)
}

fun logError(tag: String, message: String, throwable: Throwable) {
    LogHelper.logError(tag, message, throwable)
}
