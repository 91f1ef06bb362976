package unnamed;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

/**
 * The messaging network module its factories provide from: one HTTP client, and a Retrofit on a
 * base URL with that client and a Moshi converter.
 */
public final class NetworkModule {

    public static OkHttpClient provideHttpClient() {
        return new OkHttpClient();
    }

    public Retrofit provideRetrofit(String baseUrl, OkHttpClient okHttpClient, MoshiConverterFactory converterFactory) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(converterFactory)
                .build();
    }
}
