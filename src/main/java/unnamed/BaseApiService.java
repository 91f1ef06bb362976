package unnamed;

/**
 * Something that hands out an API service.
 */
public interface BaseApiService {
}
