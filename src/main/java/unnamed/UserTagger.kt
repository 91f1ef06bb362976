package unnamed

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Tags the signed-in user in the analytics SDK: the user id, and the email as a user property.
 */
object UserTagger {
    fun bind(userId: String?, email: String?, context: Context) {
        val analytics = FirebaseAnalytics.getInstance(context)
        analytics.setUserId(userId)
        analytics.setUserProperty("email", email)
    }
}
