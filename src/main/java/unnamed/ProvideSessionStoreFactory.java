package unnamed;

import retrofit2.Retrofit;

public final class ProvideSessionStoreFactory {
    public static SessionStore provide(Retrofit retrofit) {
        return retrofit.create(SessionStore.class);
    }
}
