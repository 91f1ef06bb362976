package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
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

  /**
   * The messaging component's form (ConversationComponents): a provider of the serializer module's instance holder.
   */
  public static Provider<InstanceHolder> provideService(SerializerModule module) {
    return InstanceHolder::new;
  }
}
