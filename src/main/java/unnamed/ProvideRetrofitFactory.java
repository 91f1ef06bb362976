/*
 * Builds a new Retrofit on each call, on the given client, with the base URL of a newly made
 * NetworkConfig.
 */
package unnamed;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public final class ProvideRetrofitFactory {
    /**
     * The backend's Retrofit: plain text answers as String, the rest as JSON, calls as Rx.
     */
    public static Retrofit provide(OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(ProvideNetworkConfigFactory.provide().getBaseUrl())
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
