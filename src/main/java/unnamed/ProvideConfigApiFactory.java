/*
 * Creates the ConfigApi interface as a Retrofit service on the given Retrofit.
 */
package unnamed;

import retrofit2.Retrofit;

public final class ProvideConfigApiFactory {
    public static ConfigApi provide(Retrofit retrofit) {
        return retrofit.create(ConfigApi.class);
    }
}
