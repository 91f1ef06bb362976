/*
 * Streams network-provider fixes to a caller and turns coordinates into an address.
 * requestLocation keeps the LocationManager and an adapter listener in static fields, so one
 * registration is tracked at a time: a later call overwrites both fields, and stopLocation removes
 * whichever listener is stored then. Each fix reaches the callback twice in a row,
 * onLocationChanged first and onLocationResult second. getAddress stands apart, blocking on the
 * Geocoder and returning null when nothing matches or the lookup throws IOException.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.altavan.sportdv.SportApplication;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The phone's location from the network provider, and the address of a position.
 */
public class LocationHelper {

    public interface LocationCallback {
        void onLocationResult(Location location);

        void onLocationChanged(Location location);

        void onStatusChanged(String provider, int status, Bundle extras);
    }

    private static LocationManager locationManager;
    private static LocationListener listener;

    /**
     * The caller must already hold a location permission; the lint check is suppressed, not
     * performed. minDistance is a long widened to the float parameter of requestLocationUpdates.
     */
    @SuppressLint("MissingPermission")
    public static void requestLocation(Activity activity, long minTime, long minDistance, LocationCallback callback) {
        locationManager = (LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE);
        listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationChanged(location);
                callback.onLocationResult(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                callback.onStatusChanged(provider, status, extras);
            }
        };
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, listener);
    }

    public static void stopLocation() {
        if (locationManager != null && listener != null) {
            locationManager.removeUpdates(listener);
        }
        // Clearing the listener makes a repeated stopLocation call do nothing.
        listener = null;
    }

    public static Address getAddress(double latitude, double longitude) {
        try {
            // Asks for at most one result in the device's default locale; the lookup runs
            // synchronously on the calling thread.
            List<Address> addresses = new Geocoder(SportApplication.getInstance(), Locale.getDefault())
                    .getFromLocation(latitude, longitude, 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (IOException e) {
            return null;
        }
    }
}
