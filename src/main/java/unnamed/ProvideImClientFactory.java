/*
 * Creates the ImClient interface as a Retrofit service on the given Retrofit.
 */
package unnamed;

import retrofit2.Retrofit;

public final class ProvideImClientFactory {
    public static ImClient provide(Retrofit retrofit) {
        return retrofit.create(ImClient.class);
    }
}
