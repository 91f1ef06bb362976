package unnamed;

/**
 * The notification service's API, as the app's object graph provides it (no call is made through
 * it).
 */
public interface NotificationApi {
}
