package unnamed;

/**
 * Adds access to the CameraApi2 instance on top of BaseApiService.
 */
public interface ApiServiceProvider extends BaseApiService {
    CameraApi2 getApiService();
}
