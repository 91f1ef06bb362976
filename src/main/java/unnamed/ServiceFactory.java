package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public final class ServiceFactory implements Factory<OkHttpClient> {
  @Override
  public OkHttpClient get() {
    return provideService();
  }

  /**
   * Static so callers can get the client without a factory instance.
   */
  public static OkHttpClient provideService() {
    return Preconditions.checkNotNullFromProvides(NetworkModule.provideHttpClient());
  }
}
