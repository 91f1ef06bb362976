package unnamed;

/**
 * The device/config service's storage API, as the app's object graph provides it (no call is made
 * through it).
 */
public interface StorageApi {
}
