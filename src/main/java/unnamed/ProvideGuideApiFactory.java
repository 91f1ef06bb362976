/*
 * Creates the GuideApi interface as a Retrofit service on the given Retrofit.
 */
package unnamed;

import retrofit2.Retrofit;

public final class ProvideGuideApiFactory {
    public static GuideApi provide(Retrofit retrofit) {
        return retrofit.create(GuideApi.class);
    }
}
