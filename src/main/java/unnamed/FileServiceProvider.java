package unnamed;

import retrofit2.Retrofit;

/**
 * Provides the {@link FileApi} created from Retrofit.
 */
public final class FileServiceProvider implements Factory<FileApi> {

  /**
   * Throws instead of returning null if the creator yields no FileApi.
   */
  public static FileApi provideService(Retrofit retrofit) {
    return Preconditions.checkNotNull(FileApiCreator.INSTANCE.create(retrofit));
  }
}
