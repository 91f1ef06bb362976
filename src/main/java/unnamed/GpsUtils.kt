package unnamed

import android.content.Context
import android.location.LocationManager
import com.blankj.utilcode.util.Utils

/**
 * Whether location (GPS or network) is turned on; Wi-Fi scans need it.
 */
object GpsUtils {
    @JvmStatic
    fun isGpsEnabled(): Boolean {
        val manager = Utils.getApp().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
            manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }
}
