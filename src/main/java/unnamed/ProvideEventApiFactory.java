/*
 * Creates the EventApi interface as a Retrofit service on the given Retrofit.
 */
package unnamed;

import retrofit2.Retrofit;

public final class ProvideEventApiFactory {
    public static EventApi provide(Retrofit retrofit) {
        return retrofit.create(EventApi.class);
    }
}
