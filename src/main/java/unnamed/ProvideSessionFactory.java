package unnamed;

/**
 * Provides the app-wide user session to the app's object graph.
 */
public final class ProvideSessionFactory {
    public static Session provide() {
        return SessionManager.getInstance();
    }
}
