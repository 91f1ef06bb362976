package unnamed;

import com.altavan.sportdv.SportApplication;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * The app's API clients: the backend's ApiService on the configured base URL, carrying the session
 * token (clear() drops it, so the next use builds it anew), and the cameras' command sets.
 */
public class ApiClient {

    private static final ApiClient INSTANCE = new ApiClient();

    private ApiService service;
    private DeviceApi deviceApi;
    private CameraApi api;
    private NovatekCameraApi novatekCameraApi;

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public synchronized ApiService getService() {
        if (service == null) {
            NetworkConfig networkConfig = ProvideNetworkConfigFactory.provide();
            service = ProvideRetrofitFactory.provide(ProvideHttpClientFactory.provide(SportApplication.getInstance(), networkConfig))
                    .create(ApiService.class);
        }
        return service;
    }

    public ApiService getApiService() {
        return getService();
    }

    public synchronized void clear() {
        service = null;
    }

    /** The HTTP command set of the cameras at 192.168.0.1. */
    public synchronized DeviceApi getDeviceApi() {
        if (deviceApi == null) {
            deviceApi = CameraHost.create(DeviceApi.class, "http://192.168.0.1/", GsonConverterFactory.create());
        }
        return deviceApi;
    }

    /** The JSON command set of the cameras at 192.168.169.1, and camera file downloads. */
    public synchronized CameraApi getApi() {
        if (api == null) {
            api = CameraHost.create(CameraApi.class, "http://192.168.169.1/", GsonConverterFactory.create());
        }
        return api;
    }

    /** The command set of the cameras at 192.168.1.254. */
    public synchronized NovatekCameraApi getNovatekCameraApi() {
        if (novatekCameraApi == null) {
            novatekCameraApi = CameraHost.create(NovatekCameraApi.class, "http://192.168.1.254/", SimpleXmlConverterFactory.create());
        }
        return novatekCameraApi;
    }
}
