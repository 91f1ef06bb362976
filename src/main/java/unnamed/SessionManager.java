package unnamed;

import android.app.Application;

/**
 * App-wide holder of the user session's context; started once from the application.
 */
public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();
    private Application application;

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }
}
