package unnamed;

/**
 * The device/config service's configuration API, as the app's object graph provides it (no call
 * is made through it).
 */
public interface ConfigApi {
}
