/*
 * Creates the NotificationApi interface as a Retrofit service on the given Retrofit.
 */
package unnamed;

import retrofit2.Retrofit;

public final class ProvideNotificationApiFactory {
    public static NotificationApi provide(Retrofit retrofit) {
        return retrofit.create(NotificationApi.class);
    }
}
