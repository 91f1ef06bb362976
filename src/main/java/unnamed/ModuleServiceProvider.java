/*
 * Dagger factory whose get() takes a Retrofit from the provider and hands it to provideService.
 * provideService builds the MusicApi via MusicApiCreator and fails on a null result through
 * checkNotNull.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Provides the {@link MusicApi} created from Retrofit.
 */
public final class ModuleServiceProvider implements Factory<MusicApi> {
  public final Provider<Retrofit> retrofitProvider;

  public ModuleServiceProvider(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MusicApi get() {
    return provideService(retrofitProvider.get());
  }

  public static MusicApi provideService(Retrofit retrofit) {
    return Preconditions.checkNotNull(MusicApiCreator.create(retrofit));
  }
}
