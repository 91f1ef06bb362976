package unnamed;

/**
 * Adds access to the NovatekCameraApi instance on top of BaseApiService.
 */
public interface ApiServiceProvider extends BaseApiService {
    NovatekCameraApi getApiService();
}
