package unnamed

import android.content.Context
import android.net.wifi.WifiManager

/**
 * The quality of the phone's Wi-Fi (to the camera) as a level from 0 (strongest) to 3 (weakest).
 */
object WifiSignalUtils {
    fun getSignalLevel(context: Context, onlyWifi: Boolean): Int {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        @Suppress("DEPRECATION")
        val rssi = wifiManager.connectionInfo?.rssi ?: return 0
        @Suppress("DEPRECATION")
        return 3 - WifiManager.calculateSignalLevel(rssi, 4)
    }
}
