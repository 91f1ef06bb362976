package unnamed;

import android.app.Application;

/**
 * App-wide holder of the application for the app's background services; started once from the
 * application.
 */
public class AppServices {
    private static Application application;

    public static void start(Application app) {
        application = app;
    }
}
