/*
 * Creates the RemoteRepository interface as a Retrofit service on the given Retrofit.
 */
package unnamed;

import retrofit2.Retrofit;

public final class ProvideRemoteRepositoryFactory {
    public static RemoteRepository provide(Retrofit retrofit) {
        return retrofit.create(RemoteRepository.class);
    }
}
