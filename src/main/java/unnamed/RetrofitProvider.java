/*
 * Dagger factory that builds a Retrofit instance by handing a base URL, OkHttpClient and Moshi
 * converter factory, each taken from its provider, to NetworkModule.provideRetrofit. create and
 * the constructor only store the module and providers; nothing is resolved until get() is called.
 * The static provideRetrofit lets callers supply the three values directly.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

public final class RetrofitProvider implements Factory<Retrofit> {
    public final Provider<String> baseUrl;
    public final Provider<OkHttpClient> clientProvider;
    public final Provider<MoshiConverterFactory> converterFactoryProvider;
    public final NetworkModule module;

    public RetrofitProvider(NetworkModule networkModule, Provider<String> baseUrl, Provider<OkHttpClient> clientProvider, Provider<MoshiConverterFactory> converterFactoryProvider) {
        this.module = networkModule;
        this.baseUrl = baseUrl;
        this.clientProvider = clientProvider;
        this.converterFactoryProvider = converterFactoryProvider;
    }

    public static RetrofitProvider create(NetworkModule networkModule, Provider<String> baseUrl, Provider<OkHttpClient> clientProvider, Provider<MoshiConverterFactory> converterFactoryProvider) {
        return new RetrofitProvider(networkModule, baseUrl, clientProvider, converterFactoryProvider);
    }

    public static Retrofit provideRetrofit(NetworkModule networkModule, String baseUrl, OkHttpClient okHttpClient, MoshiConverterFactory converterFactory) {
        return Preconditions.checkNotNullFromProvides(networkModule.provideRetrofit(baseUrl, okHttpClient, converterFactory));
    }

    @Override
    public Retrofit get() {
        // The three providers are queried on every call, and this factory keeps no built instance,
        // so any reuse depends on the providers and the module.
        return provideRetrofit(this.module, this.baseUrl.get(), this.clientProvider.get(), this.converterFactoryProvider.get());
    }
}
