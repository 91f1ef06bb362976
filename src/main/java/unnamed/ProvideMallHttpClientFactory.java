package unnamed;

import android.content.Context;

import okhttp3.OkHttpClient;

public final class ProvideMallHttpClientFactory {
    /**
     * The mall's requests carry the session like every other backend request.
     */
    public static OkHttpClient provide(Context context, NetworkConfig networkConfig) {
        return ProvideHttpClientFactory.provide(context, networkConfig);
    }
}
