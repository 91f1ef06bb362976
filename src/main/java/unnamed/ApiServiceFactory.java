/*
 * Dagger factory that supplies ApiService. Both get() and the static provideService call the
 * module's provideApiService and pass the result through checkNotNullFromProvides, which rejects a
 * null. Each create overload returns a factory bound to a ServiceModule, and the Provider overload
 * builds a new module for it.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ApiServiceFactory implements Factory<ApiService> {
  public final ServiceModule module;

  public ApiServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public ApiService get() {
    return provideService(module);
  }

  public static ApiServiceFactory create(ServiceModule module) {
    return new ApiServiceFactory(module);
  }

  /**
   * The messaging component's form (ConversationComponents), from its service provider: the backend's ApiService.
   */
  public static ApiServiceFactory create(Provider<InstanceHolder> serviceProvider) {
    return new ApiServiceFactory(new ServiceModule());
  }

  public static ApiService provideService(ServiceModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideApiService());
  }
}
