/*
 * Joins the app to the camera's Wi-Fi. If the phone is already on that SSID, the whole process is
 * bound to the Wi-Fi network and onSuccess runs at once. Otherwise, on Android 10 and later, a
 * network request for that SSID is made, and its callback binds the process and reports the
 * outcome on the main thread. Only one request is outstanding at a time, and activeCallback holds
 * it.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment

/**
 * Puts the app on a camera's Wi-Fi: when the phone is already on it, the app's traffic is bound to
 * it at once; otherwise (Android 10 and later) the system is asked for that network.
 */
object WifiConnectHelper {

    /**
     * Each new request first unregisters the one stored here.
     */
    @Volatile
    private var activeCallback: ConnectivityManager.NetworkCallback? = null

    @JvmStatic
    fun connectWifi(ssid: String, fragment: Fragment, onSuccess: () -> Unit, onFailed: () -> Unit) {
        // The application context is used for the system services, so they don't hold the
        // fragment.
        val context = fragment.requireContext().applicationContext
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val main = Handler(Looper.getMainLooper())
        @Suppress("DEPRECATION")
        val current = wifiManager.connectionInfo?.ssid?.replace("\"", "")
        if (current == ssid) {
            @Suppress("DEPRECATION")
            val network = connectivityManager.allNetworks.firstOrNull {
                connectivityManager.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
            }
            // After this, the app's sockets go over this network even when it has no internet.
            connectivityManager.bindProcessToNetwork(network)
            onSuccess()
            return
        }
        // WifiNetworkSpecifier needs API 29, so older phones fail at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            onFailed()
            return
        }
        val request = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .setNetworkSpecifier(WifiNetworkSpecifier.Builder().setSsid(ssid).build())
            .build()
        activeCallback?.let {
            try {
                // An already unregistered callback throws this exception, which is ignored.
                connectivityManager.unregisterNetworkCallback(it)
            } catch (e: IllegalArgumentException) {
            }
        }
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                connectivityManager.bindProcessToNetwork(network)
                // The callback runs off the main thread; results are posted to it and dropped once
                // the fragment is detached.
                main.post { if (fragment.isAdded) onSuccess() }
            }

            override fun onUnavailable() {
                // The field is cleared only if a newer request has not replaced this one.
                if (activeCallback === this) activeCallback = null
                main.post { if (fragment.isAdded) onFailed() }
            }
        }
        // After success the callback stays registered, keeping the network until the next call
        // unregisters it.
        activeCallback = callback
        // After 20 seconds without a match, onUnavailable runs.
        connectivityManager.requestNetwork(request, callback, 20_000)
    }
}
