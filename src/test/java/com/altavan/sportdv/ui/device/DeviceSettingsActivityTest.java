package com.altavan.sportdv.ui.device;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.altavan.camerastandin.CameraStandIn;
import com.altavan.sportdv.SportApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Random;
import java.util.function.BooleanSupplier;

import unnamed.CameraDevice;
import unnamed.CameraHost;
import unnamed.ConnectionManager;

/**
 * C4: the camera settings screen formats the camera's SD card, which empties the card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SportApplication.class)
public class DeviceSettingsActivityTest {
    private CameraStandIn camera;
    private ActivityController<DeviceSettingsActivity> controller;

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ConnectionManager.getInstance().release();
        camera.stop();
        System.clearProperty(CameraHost.PROPERTY);
    }

    @Test
    public void formatsTheCard() throws Exception {
        Random random = new Random();
        String host = "127." + (1 + random.nextInt(250)) + "." + random.nextInt(250) + "." + (2 + random.nextInt(250));
        System.setProperty(CameraHost.PROPERTY, host);
        camera = new CameraStandIn().start(host);
        CameraDevice device = ConnectionManager.getInstance().getDevice("Brave6 Pro");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingsActivity.class)
                .putExtra("DEVICE_MODE", "Brave6 Pro")
                .putExtra("DEVICE_WORK_MODE", device.getCurrentWorkMode().blockingFirst());
        controller = Robolectric.buildActivity(DeviceSettingsActivity.class, intent).setup();
        DeviceSettingsActivity activity = controller.get();
        activity.setDeviceParam("ATTR_FORMAT_SDCARD", "");
        assertTrue(waitFor(() -> camera.files.isEmpty()));
    }
}
