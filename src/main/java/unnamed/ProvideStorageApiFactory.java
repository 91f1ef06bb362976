/*
 * Creates the StorageApi interface as a Retrofit service on the given Retrofit.
 */
package unnamed;

import retrofit2.Retrofit;

public final class ProvideStorageApiFactory {
    public static StorageApi provide(Retrofit retrofit) {
        return retrofit.create(StorageApi.class);
    }
}
