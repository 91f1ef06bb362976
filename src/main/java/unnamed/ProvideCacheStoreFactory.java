/*
 * Creates the CacheStore interface as a Retrofit service on the given Retrofit.
 */
package unnamed;

import retrofit2.Retrofit;

public final class ProvideCacheStoreFactory {
    public static CacheStore provide(Retrofit retrofit) {
        return retrofit.create(CacheStore.class);
    }
}
