package unnamed

import android.util.Log

/** A debug line under the caller's own tag (the messaging components log this way). */
fun logDebug(tag: String, message: String) {
    Log.d(tag, message)
}
