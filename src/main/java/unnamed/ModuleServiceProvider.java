package unnamed;

import retrofit2.Retrofit;

/**
 * Provides the {@link MusicApi} created from Retrofit.
 */
public final class ModuleServiceProvider implements Factory<MusicApi> {

  /**
   * Throws instead of returning null if the creator yields no MusicApi.
   */
  public static MusicApi provideService(Retrofit retrofit) {
    return Preconditions.checkNotNull(MusicApiCreator.create(retrofit));
  }
}
