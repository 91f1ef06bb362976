package unnamed

import com.altavan.sportdv.bean.device.DeviceSpu

/**
 * Finds the camera model of a device name (a Bluetooth or Wi-Fi name) by the models' name patterns.
 */
object DeviceSpuMatcher {
    @JvmStatic
    fun match(name: String): DeviceSpu? {
        return DeviceSpu.values().firstOrNull { it.spuWifiRegex.containsMatchIn(name) }
    }
}
