package unnamed;

import retrofit2.Retrofit;

public final class ProvideNotificationRetrofitFactory {
    /**
     * The notification service's Retrofit, on the backend with a plain client.
     */
    public static Retrofit provide() {
        return ProvideRetrofitFactory.provide(ProvideDeviceHttpClientFactory.provide());
    }
}
