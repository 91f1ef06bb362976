package unnamed

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

/**
 * Asks the user to rate the app in its store listing.
 */
object ReviewHelper {
    fun showReviewDialog(activity: Activity) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
        } catch (e: ActivityNotFoundException) {
            LogHelper.logDebug("no app store to rate in")
        }
    }
}
