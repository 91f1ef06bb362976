package com.altavan.sportdv.ui.device;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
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

import java.util.Random;
import java.util.function.BooleanSupplier;

import unnamed.CameraHost;
import unnamed.ConnectionManager;

/**
 * C3: the live preview of a connected camera shows its battery and starts recording from the
 * record button; with no camera answering, the preview closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SportApplication.class)
public class DevicePreviewActivityTest {
    private CameraStandIn camera;
    private ActivityController<DevicePreviewActivity> controller;

    private static String randomLoopback() {
        Random random = new Random();
        return "127." + (1 + random.nextInt(250)) + "." + random.nextInt(250) + "." + (2 + random.nextInt(250));
    }

    private static boolean waitFor(BooleanSupplier condition, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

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
        ConnectionManager.getInstance().release();
        if (camera != null) {
            camera.stop();
        }
        System.clearProperty(CameraHost.PROPERTY);
    }

    @Test
    public void showsBatteryAndRecords() throws Exception {
        String host = randomLoopback();
        System.setProperty(CameraHost.PROPERTY, host);
        camera = new CameraStandIn().start(host);
        camera.batteryPercent = 64;
        DevicePreviewActivity activity = open("Brave6 Pro");
        TextView battery = activity.findViewById(R.id.tv_battery_level);
        assertTrue(waitFor(() -> "64%".contentEquals(battery.getText()), 300));

        activity.findViewById(R.id.btn_start).performClick();
        assertTrue(waitFor(() -> camera.recording, 300));
    }

    @Test
    public void noCameraAnsweringClosesThePreview() throws Exception {
        System.setProperty(CameraHost.PROPERTY, randomLoopback());
        DevicePreviewActivity activity = open("Brave6 Pro");
        assertTrue(waitFor(activity::isFinishing, 800));
    }
}
