/*
 * Dagger factory whose get() takes a Retrofit from the provider on each call and hands it to
 * provideService. provideService builds the FileApi via FileApiCreator and fails on a null result
 * through checkNotNull.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Provides the {@link FileApi} created from Retrofit.
 */
public final class FileServiceProvider implements Factory<FileApi> {
  public final Provider<Retrofit> retrofitProvider;

  public FileServiceProvider(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public FileApi get() {
    return provideService(retrofitProvider.get());
  }

  public static FileApi provideService(Retrofit retrofit) {
    return Preconditions.checkNotNull(FileApiCreator.INSTANCE.create(retrofit));
  }
}
