package unnamed

import android.content.Context
import android.content.pm.PackageManager
import com.google.android.gms.common.GoogleApiAvailability

/**
 * Whether the sign-in services of Google and Facebook can be used on this device.
 */
object ServiceChecker {
    fun googleStatus(context: Context): Int =
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)

    fun isFacebookAvailable(context: Context): Boolean = try {
        context.packageManager.getPackageInfo("com.facebook.katana", 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
