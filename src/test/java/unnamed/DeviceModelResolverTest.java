package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.altavan.sportdv.bean.device.DevicePlatform;

import org.junit.Test;

/** The camera model is told from the Wi-Fi name: the first platform whose pattern fits the whole SSID. */
public class DeviceModelResolverTest {

    @Test
    public void ssidPicksTheFirstPlatformThatMatchesTheWholeName() {
        // fits BRAVE7_AMBA and BRAVE7_HISI: declaration order decides
        assertEquals("Brave7_Amba", DeviceModelResolver.getDeviceModelBySSID("AKASO_Brave7_B1_4C2A"));
        assertEquals("Brave7", DeviceModelResolver.getDeviceModelBySSID("AKASO_Brave7_1C65"));
        // BRAVE4 takes only "AKASO" itself, so longer AKASO names reach their own entries
        assertEquals("Brave4", DeviceModelResolver.getDeviceModelBySSID("AKASO"));
        assertEquals("V50pro_hisi", DeviceModelResolver.getDeviceModelBySSID("AKASO_V50Pro_C1234"));
        assertEquals("V50 Pro", DeviceModelResolver.getDeviceModelBySSID("AKASO_V50Pro_1234"));
        assertEquals("EK7000", DeviceModelResolver.getDeviceModelBySSID("iCam-AKASO_1234"));
        assertEquals("EK7000_V53", DeviceModelResolver.getDeviceModelBySSID("iCam-AKASO_E_12"));
        assertEquals("", DeviceModelResolver.getDeviceModelBySSID("HomeNetwork"));
        assertEquals("", DeviceModelResolver.getDeviceModelBySSID(null));
    }

    @Test
    public void modelNameResolvesToItsPlatform() {
        assertEquals(DevicePlatform.BRAVE8_ICATCH_V77, DeviceModelResolver.resolve("Brave8_V77"));
        assertNull(DeviceModelResolver.resolve("no such camera"));
    }
}
