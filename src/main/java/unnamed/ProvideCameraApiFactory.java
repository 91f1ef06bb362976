package unnamed;

import retrofit2.Retrofit;

public final class ProvideCameraApiFactory {
    public static CameraApi provide(Retrofit retrofit) {
        return retrofit.create(CameraApi.class);
    }
}
