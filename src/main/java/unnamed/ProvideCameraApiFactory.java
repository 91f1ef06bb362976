package unnamed;

import retrofit2.Retrofit;

public final class ProvideCameraApiFactory {
    /** The camera's JSON command set, reached through the camera-host setting as ApiClient builds it; not the backend's Retrofit. */
    public static CameraApi provide(Retrofit retrofit) {
        return ApiClient.getInstance().getApi();
    }
}
