package unnamed;

import retrofit2.Retrofit;

public final class ProvideMallApiFactory {
    /**
     * The mall's API on the mall Retrofit.
     */
    public static MallApi provide(Retrofit retrofit) {
        return retrofit.create(MallApi.class);
    }
}
