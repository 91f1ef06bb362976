package unnamed

import android.util.Log

private const val TAG = "SportDV"

fun String.logDebug() {
    Log.d(TAG, this)
}

fun logVerbose(message: String) {
    Log.v(TAG, message)
}
