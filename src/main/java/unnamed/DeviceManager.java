package unnamed;

import com.altavan.sportdv.ui.device.DevicePreviewActivity;
import com.blankj.utilcode.util.ActivityUtils;

/**
 * The camera screens' hold on the connected camera: a screen that leaves hands its camera model
 * back, and the connection closes once the live preview, which owns it, is no longer open.
 */
public final class DeviceManager {

    private static final DeviceManager INSTANCE = new DeviceManager();

    private DeviceManager() {
    }

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    /** Closes the camera of that model unless the preview still shows it. */
    public void disconnect(String deviceModel) {
        ConnectionManager connectionManager = ConnectionManager.getInstance();
        if (connectionManager.getCurrentCamera() == null
                || ActivityUtils.isActivityExistsInStack(DevicePreviewActivity.class)) {
            return;
        }
        LogHelper.logDebug("DeviceManager", "disconnect " + deviceModel);
        connectionManager.release();
    }
}
