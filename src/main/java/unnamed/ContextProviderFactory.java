/*
 * Dagger factory that builds an OkHttpClient from a Context and a NetworkConfig. Each get() reads
 * both providers and calls createService, which delegates to ProvideHttpClientFactory.provide and,
 * through Preconditions.checkNotNull, throws a NullPointerException rather than return null.
 */
package unnamed;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class ContextProviderFactory implements Factory<OkHttpClient> {
  public final Provider<Context> contextProvider;
  public final Provider<NetworkConfig> networkConfigProvider;

  public ContextProviderFactory(Provider<Context> contextProvider, Provider<NetworkConfig> networkConfigProvider) {
    this.contextProvider = contextProvider;
    this.networkConfigProvider = networkConfigProvider;
  }

  @Override
  public OkHttpClient get() {
    return createService(contextProvider.get(), networkConfigProvider.get());
  }

  public static OkHttpClient createService(Context context, NetworkConfig clientConfig) {
    return Preconditions.checkNotNull(ProvideHttpClientFactory.provide(context, clientConfig));
  }
}
