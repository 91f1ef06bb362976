package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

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

  public static ApiService provideService(ServiceModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideApiService());
  }
}
