package unnamed

import com.blankj.utilcode.util.Utils
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Tells the analytics SDK which user the following events belong to.
 */
object UserTracker {
    fun setUserId(userId: String?) {
        FirebaseAnalytics.getInstance(Utils.getApp()).setUserId(userId)
    }

    fun clearUserId() {
        FirebaseAnalytics.getInstance(Utils.getApp()).setUserId(null)
    }
}
