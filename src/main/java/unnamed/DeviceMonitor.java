package unnamed;

import android.app.Application;

/**
 * App-wide holder for the camera-device watch; started once from the application.
 */
public class DeviceMonitor {
    private static final DeviceMonitor INSTANCE = new DeviceMonitor();
    private Application application;

    public static DeviceMonitor getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }
}
