/*
 * Builds a new OkHttpClient on each call, with a 15 second connect timeout, a 30 second read
 * timeout and no interceptor, so requests carry no token header.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class ProvideDeviceHttpClientFactory {
    /**
     * The device/config service's client: plain requests, no session.
     */
    public static OkHttpClient provide() {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }
}
