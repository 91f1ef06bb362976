package unnamed;

/**
 * The camera connection registry (p2 fills in its devices and protocols).
 */
public class ConnectionManager {
    private static volatile ConnectionManager instance;

    public static ConnectionManager getInstance() {
        if (instance == null) {
            synchronized (ConnectionManager.class) {
                if (instance == null) {
                    instance = new ConnectionManager();
                }
            }
        }
        return instance;
    }

    public static void init() {
        getInstance();
    }
}
