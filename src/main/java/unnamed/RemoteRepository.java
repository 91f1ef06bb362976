package unnamed;

/**
 * The device/config service's remote data API, as the app's object graph provides it (no call is
 * made through it).
 */
public interface RemoteRepository {
}
