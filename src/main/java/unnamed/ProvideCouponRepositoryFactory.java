/*
 * Creates the UserLevelApi interface as a Retrofit service on the given Retrofit.
 */
package unnamed;

import retrofit2.Retrofit;

public final class ProvideCouponRepositoryFactory {
    public static UserLevelApi provide(Retrofit retrofit) {
        return retrofit.create(UserLevelApi.class);
    }
}
