package unnamed;

import android.app.Application;

/**
 * Starts the app's background services once the app has started: the analytics upload work.
 */
public class AppServices {
    public static void start(Application application) {
        AnalyticsTracker.INSTANCE.scheduleUpload(application);
    }
}
