/*
 * Wraps a one-off connectivity check in an RxJava Completable, so a caller can chain it before
 * network work and handle having no connection as an error.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import io.reactivex.Completable;

/**
 * Completes when the phone has an internet connection, fails when it has none.
 */
public class NetworkChecker {

    public static Completable checkNetwork(Context context) {
        // fromAction runs the check only when subscribed, and runs it again on each subscription;
        // the thrown exception becomes onError.
        return Completable.fromAction(() -> {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
            // Null capabilities count as offline.
            if (capabilities == null || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                throw new IllegalStateException("no network");
            }
        });
    }
}
