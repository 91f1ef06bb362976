package unnamed;

import com.altavan.sportdv.R;
import com.altavan.sportdv.bean.device.DeviceGuideBean;
import com.altavan.sportdv.bean.device.DevicePlatform;
import com.altavan.sportdv.bean.device.DeviceSpu;

import java.util.Arrays;
import java.util.List;

/**
 * Tells the camera model from its Wi-Fi name: the first DevicePlatform, in declaration order,
 * whose pattern matches the whole SSID.
 */
public final class DeviceModelResolver {

    /** Cleared while the album holds the connection. */
    public static boolean enabled = true;

    /** How often the login cover was closed without signing in (LoginCoverFragment's refusal dialogs). */
    public static int refuseStage;

    private DeviceModelResolver() {
    }

    /** The platform of a model name, or null for a model this app does not know. */
    public static DevicePlatform resolve(String deviceModel) {
        for (DevicePlatform platform : DevicePlatform.values()) {
            if (platform.getDevicelModel().equals(deviceModel)) {
                return platform;
            }
        }
        return null;
    }

    /** The platform whose Wi-Fi pattern matches the SSID, or null. */
    public static DevicePlatform resolveDevice(String ssid) {
        if (ssid == null) {
            return null;
        }
        for (DevicePlatform platform : DevicePlatform.values()) {
            if (platform.getWifiRegex().matches(ssid)) {
                return platform;
            }
        }
        return null;
    }

    /** The model name for an SSID, or "" when no camera uses that name. */
    public static String getDeviceModelBySSID(String ssid) {
        DevicePlatform platform = resolveDevice(ssid);
        return platform == null ? "" : platform.getDevicelModel();
    }

    /**
     * The connection guide's pictures for a camera (DeviceSpu skuName), in order: power the camera
     * on, then turn its Wi-Fi on. Every model shares the same two animated pictures.
     */
    public static List<DeviceGuideBean> resolveGuides(String skuName) {
        return Arrays.asList(new DeviceGuideBean(R.drawable.device_guide_power_on),
                new DeviceGuideBean(R.drawable.device_guide_wifi_on));
    }

    /**
     * The picture of a camera model (the firmware screen's, when its Wi-Fi name names no product):
     * that of the product whose name the model starts with, the longest such name winning.
     */
    public static int getDeviceImage(String deviceModel) {
        String model = deviceModel.replace(" ", "").toLowerCase();
        DeviceSpu best = DeviceSpu.BRAVE8;
        int bestLength = 0;
        for (DeviceSpu spu : DeviceSpu.values()) {
            String name = spu.getSkuName().replace(" ", "").toLowerCase();
            if (model.startsWith(name) && name.length() > bestLength) {
                best = spu;
                bestLength = name.length();
            }
        }
        return best.getImage();
    }
}
