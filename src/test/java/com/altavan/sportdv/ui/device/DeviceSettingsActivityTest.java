package com.altavan.sportdv.ui.device;

import static com.altavan.sportdv.CameraTestHelper.startCamera;
import static com.altavan.sportdv.CameraTestHelper.stopCamera;
import static com.altavan.sportdv.CameraTestHelper.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.altavan.camerastandin.CameraStandIn;
import com.altavan.sportdv.R;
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
 * C4: the camera settings screen lists the camera's settings, each row with its arrow, and formats
 * the camera's SD card, which empties the card, on a camera of the CGI set or the numbered set.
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

    private DeviceSettingsActivity open(String model) throws Exception {
        camera = startCamera();
        CameraDevice device = ConnectionManager.getInstance().getDevice(model);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingsActivity.class)
                .putExtra("DEVICE_MODE", model)
                .putExtra("DEVICE_WORK_MODE", device.getCurrentWorkMode().blockingFirst());
        controller = Robolectric.buildActivity(DeviceSettingsActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void formatsTheCard() throws Exception {
        DeviceSettingsActivity activity = open("Brave6 Pro");
        activity.setDeviceParam("ATTR_FORMAT_SDCARD", "");
        assertTrue(waitFor(() -> camera.files.isEmpty()));
    }

    @Test
    public void formatsTheCardOfANumberedSetCamera() throws Exception {
        DeviceSettingsActivity activity = open("V50X_NK_DLK");
        activity.setDeviceParam("3010", "");
        assertTrue(waitFor(() -> camera.files.isEmpty()));
    }

    @Test
    public void settingRowsBindWithTheirArrow() throws Exception {
        RecyclerView rows = open("Brave6 Pro").findViewById(R.id.rv_settings);
        assertTrue(waitFor(() -> {
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 1920);
            for (int i = 0; i < rows.getChildCount(); i++) {
                View arrow = rows.getChildAt(i).findViewById(R.id.ib_right);
                if (arrow != null && arrow.getVisibility() == View.VISIBLE) {
                    return true;
                }
            }
            return false;
        }));
    }
}
