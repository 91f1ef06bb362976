/*
 * Tracks the device position through the best enabled provider and splits stored location strings
 * into their parts. register picks the provider, reports its last known fix at once, then forwards
 * each later fix and status change; the manager and listener it stores in this object's fields are
 * what unregister removes and clears. getAddress reverse-geocodes one position, and the string
 * helpers split a comma-separated "country,city,area" value.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import com.blankj.utilcode.util.Utils
import java.util.Locale

/**
 * The phone's position (updates from the location service) and the stored user location, kept as
 * "country,city,area".
 */
object LocationUtils {

    interface OnLocationChangeListener {
        fun getLastKnownLocation(location: Location?)

        fun onLocationChanged(location: Location?)

        fun onStatusChanged(provider: String?, status: Int, extras: Bundle?)
    }

    private var locationManager: LocationManager? = null
    private var locationListener: LocationListener? = null

    @SuppressLint("MissingPermission")
    @JvmStatic
    fun register(context: Context, minTime: Long, minDistance: Long, listener: OnLocationChangeListener): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // An empty Criteria with enabledOnly true yields null when no provider is enabled;
        // register then returns false without calling the listener or changing stored state.
        val provider = manager.getBestProvider(android.location.Criteria(), true) ?: return false
        // Delivered synchronously before updates start, and null when the provider has no cached
        // fix.
        listener.getLastKnownLocation(manager.getLastKnownLocation(provider))
        val updates = object : LocationListener {
            override fun onLocationChanged(location: Location) = listener.onLocationChanged(location)

            @Deprecated("Deprecated in Java")
            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) =
                listener.onStatusChanged(provider, status, extras)
        }
        // The fields are assigned only after this call returns, so if it throws, the earlier
        // registration's fields stay in place.
        manager.requestLocationUpdates(provider, minTime, minDistance.toFloat(), updates)
        locationManager = manager
        locationListener = updates
        return true
    }

    @JvmStatic
    fun unregister() {
        locationListener?.let { locationManager?.removeUpdates(it) }
        locationListener = null
        locationManager = null
    }

    @JvmStatic
    fun getAddress(latitude: Double, longitude: Double): Address? = try {
        // Any exception, not only IOException, yields null, as does an empty result list.
        @Suppress("DEPRECATION")
        Geocoder(Utils.getApp(), Locale.getDefault()).getFromLocation(latitude, longitude, 1)?.firstOrNull()
    } catch (e: Exception) {
        null
    }

    /** The parts of a stored location: country, then city and area when picked. */
    @JvmStatic
    fun toLocation(location: String?): List<String> =
        location?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()

    /**
     * Example: " Japan, Tokyo , " splits to [Japan, Tokyo] after trimming and dropping blanks, so
     * this returns "Tokyo"; null or blank input gives "".
     */
    @JvmStatic
    fun getLocationName(location: String?): String = toLocation(location).lastOrNull() ?: ""

    /**
     * Returns its argument unchanged, null included.
     */
    @JvmStatic
    fun getCountryCode(locationCode: String?): String? = locationCode
}
