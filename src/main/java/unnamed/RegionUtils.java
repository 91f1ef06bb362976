package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The build's region. This is the overseas (Google Play) build: its users see the privacy
 * agreement, and the camera's shutter sound follows the device.
 */
public class RegionUtils {
    public static final String REGION_OVERSEAS = "overseas";

    public static String getRegion(Context context) {
        return REGION_OVERSEAS;
    }

    public static boolean isOverseas() {
        return true;
    }

    public static boolean isPrivacyExempt() {
        return false;
    }

    public static boolean isSoundMuted() {
        return false;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
