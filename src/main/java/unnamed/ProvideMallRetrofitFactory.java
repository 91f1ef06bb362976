package unnamed;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class ProvideMallRetrofitFactory {
    /**
     * The mall is served by the same backend as the rest of the app.
     */
    public static Retrofit provide(OkHttpClient client) {
        return ProvideRetrofitFactory.provide(client);
    }
}
