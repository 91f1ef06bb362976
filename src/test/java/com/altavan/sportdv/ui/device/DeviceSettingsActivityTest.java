package com.altavan.sportdv.ui.device;

import static com.altavan.sportdv.CameraTestHelper.startCamera;
import static com.altavan.sportdv.CameraTestHelper.stopCamera;
import static com.altavan.sportdv.CameraTestHelper.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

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

import unnamed.CameraDevice;
import unnamed.ConnectionManager;

/**
 * C4: the camera settings screen formats the camera's SD card, which empties the card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SportApplication.class)
public class DeviceSettingsActivityTest {
    private CameraStandIn camera;
    private ActivityController<DeviceSettingsActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        stopCamera(camera);
    }

    @Test
    public void formatsTheCard() throws Exception {
        camera = startCamera();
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
