/*
 * Creates the HytApi interface as a Retrofit service on the given Retrofit.
 */
package unnamed;

import retrofit2.Retrofit;

public final class ProvideHytApiFactory {
    public static HytApi provide(Retrofit retrofit) {
        return retrofit.create(HytApi.class);
    }
}
