package unnamed;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class ProvideDeviceRetrofitFactory {
    /**
     * The device/config service's Retrofit, on the backend.
     */
    public static Retrofit provide(OkHttpClient client) {
        return ProvideRetrofitFactory.provide(client);
    }
}
