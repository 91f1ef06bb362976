package unnamed;

/**
 * Provides the backend's ApiService: the shared ApiClient's.
 */
public final class ServiceModule {
    public ApiService provideApiService() {
        return ApiClient.getInstance().getApiService();
    }
}
