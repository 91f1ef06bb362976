package com.altavan.sportdv.ui.device;

import static com.altavan.sportdv.CameraTestHelper.cameraHost;
import static com.altavan.sportdv.CameraTestHelper.startCamera;
import static com.altavan.sportdv.CameraTestHelper.stopCamera;
import static com.altavan.sportdv.CameraTestHelper.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * C3: the live preview of a connected camera shows its battery and starts recording from the
 * record button; with no camera answering, the preview closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SportApplication.class)
public class DevicePreviewActivityTest {
    private CameraStandIn camera;
    private ActivityController<DevicePreviewActivity> controller;

    /** Opens the preview of a Brave 6 Pro with the phone on its Wi-Fi. */
    private DevicePreviewActivity open(String model) {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("AKASO_Brave6 Pro_0001");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        // the record and capture sounds play
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevicePreviewActivity.class)
                .putExtra("DEVICE_MODE", model);
        controller = Robolectric.buildActivity(DevicePreviewActivity.class, intent).setup();
        return controller.get();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        stopCamera(camera);
    }

    @Test
    public void showsBatteryAndRecords() throws Exception {
        camera = startCamera();
        camera.batteryPercent = 64;
        DevicePreviewActivity activity = open("Brave6 Pro");
        TextView battery = activity.findViewById(R.id.tv_battery_level);
        assertTrue(waitFor(() -> "64%".contentEquals(battery.getText()), 300));

        activity.findViewById(R.id.btn_start).performClick();
        assertTrue(waitFor(() -> camera.recording, 300));
    }

    @Test
    public void noCameraAnsweringClosesThePreview() throws Exception {
        cameraHost();
        DevicePreviewActivity activity = open("Brave6 Pro");
        assertTrue(waitFor(activity::isFinishing, 800));
    }
}
