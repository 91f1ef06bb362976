/*
 * Creates the MediaApi interface as a Retrofit service on the given Retrofit.
 */
package unnamed;

import retrofit2.Retrofit;

public final class ProvideMediaApiFactory {
    public static MediaApi provide(Retrofit retrofit) {
        return retrofit.create(MediaApi.class);
    }
}
