/*
 * Creates the ApiService interface as a Retrofit service on the given Retrofit.
 */
package unnamed;

import retrofit2.Retrofit;

public final class ProvideSessionStoreFactory {
    public static ApiService provide(Retrofit retrofit) {
        return retrofit.create(ApiService.class);
    }
}
