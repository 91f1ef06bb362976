package unnamed;

import com.altavan.sportdv.SportApplication;

import retrofit2.Retrofit;

/**
 * The app's backend client: one ApiService on the configured base URL, carrying the session
 * token. clear() drops it, so the next use builds it anew.
 */
public class ApiClient {
    private static volatile ApiClient instance;

    private final ApiService service;
    private final CameraApi api;

    private ApiClient() {
        NetworkConfig networkConfig = ProvideNetworkConfigFactory.provide();
        Retrofit retrofit = ProvideRetrofitFactory.provide(ProvideHttpClientFactory.provide(SportApplication.getInstance(), networkConfig));
        service = retrofit.create(ApiService.class);
        api = retrofit.create(CameraApi.class);
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public ApiService getService() {
        return service;
    }

    public ApiService getApiService() {
        return service;
    }

    public CameraApi getApi() {
        return api;
    }

    public void clear() {
        synchronized (ApiClient.class) {
            instance = null;
        }
    }
}
