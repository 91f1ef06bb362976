package unnamed;

import android.content.Context;
import android.provider.Settings;

/**
 * The phone's identity towards a camera.
 */
public final class DeviceInitializer {

    private DeviceInitializer() {
    }

    /** The id the phone registers with a camera as its message client. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
