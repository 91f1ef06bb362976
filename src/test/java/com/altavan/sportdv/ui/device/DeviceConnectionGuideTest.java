package com.altavan.sportdv.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.CheckBox;

import com.altavan.camerastandin.CameraStandIn;
import com.altavan.sportdv.R;
import com.altavan.sportdv.SportApplication;
import com.altavan.sportdv.bean.device.DeviceSpu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Random;
import java.util.function.BooleanSupplier;

import unnamed.CameraHost;
import unnamed.ConnectionManager;

/**
 * C2: with the phone on the camera's Wi-Fi, the connection guide connects to the camera and opens
 * its live preview; with no camera answering it stays on the guide.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SportApplication.class)
public class DeviceConnectionGuideTest {
    private CameraStandIn camera;
    private ActivityController<DeviceConnectionGifGuideActivity> controller;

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

    private static String randomLoopback() {
        Random random = new Random();
        return "127." + (1 + random.nextInt(250)) + "." + random.nextInt(250) + "." + (2 + random.nextInt(250));
    }

    /** The phone is on the camera's Wi-Fi with location on and allowed; the guide's box is ticked and Next pressed. */
    private DeviceConnectionGifGuideActivity pressNextOnTheCameraWifi() {
        Application app = RuntimeEnvironment.getApplication();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("AKASO_Brave6 Pro_0001");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent intent = new Intent(app, DeviceConnectionGifGuideActivity.class).putExtra("DEVICE", DeviceSpu.BRAVE6PRO);
        controller = Robolectric.buildActivity(DeviceConnectionGifGuideActivity.class, intent).setup();
        DeviceConnectionGifGuideActivity activity = controller.get();
        ((CheckBox) activity.findViewById(R.id.sure_check)).setChecked(true);
        activity.findViewById(R.id.btn_main_preview).performClick();
        return activity;
    }

    private static boolean opensThePreview(DeviceConnectionGifGuideActivity activity) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next != null && DevicePreviewActivity.class.getName().equals(next.getComponent().getClassName());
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
    public void connectsOverTheCameraWifiAndOpensThePreview() throws Exception {
        String host = randomLoopback();
        System.setProperty(CameraHost.PROPERTY, host);
        camera = new CameraStandIn().start(host);
        DeviceConnectionGifGuideActivity activity = pressNextOnTheCameraWifi();

        assertTrue(waitFor(() -> opensThePreview(activity), 600));
        assertEquals("Brave6 Pro", shadowOf(activity).getNextStartedActivity().getStringExtra("DEVICE_MODE"));
    }

    @Test
    public void noCameraAnsweringStaysOnTheGuide() throws Exception {
        System.setProperty(CameraHost.PROPERTY, randomLoopback());
        DeviceConnectionGifGuideActivity activity = pressNextOnTheCameraWifi();

        assertTrue(!waitFor(() -> opensThePreview(activity), 100));
    }
}
