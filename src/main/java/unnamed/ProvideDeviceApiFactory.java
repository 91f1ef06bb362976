/*
 * Creates the DeviceApi interface as a Retrofit service on the given Retrofit.
 */
package unnamed;

import retrofit2.Retrofit;

public final class ProvideDeviceApiFactory {
    public static DeviceApi provide(Retrofit retrofit) {
        return retrofit.create(DeviceApi.class);
    }
}
