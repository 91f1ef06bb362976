package com.altavan.sportdv.ui.device;

import static com.altavan.sportdv.CameraTestHelper.cameraHost;
import static com.altavan.sportdv.CameraTestHelper.startCamera;
import static com.altavan.sportdv.CameraTestHelper.stopCamera;
import static com.altavan.sportdv.CameraTestHelper.tapOnScreen;
import static com.altavan.sportdv.CameraTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.List;

/**
 * With the phone on the camera's Wi-Fi, the connection guide connects to the camera and opens
 * its live preview; with no camera answering it stays on the guide. The paged guide's Next looks
 * for the camera's Wi-Fi and asks the phone to join it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SportApplication.class)
public class DeviceConnectionGuideTest {
    /**
     * Stays null in tests that start no camera; stopCamera skips it then.
     */
    private CameraStandIn camera;
    /**
     * Holds whichever guide the test built, so tearDown can take it through pause, stop and
     * destroy.
     */
    private ActivityController<?> controller;

    /** The phone is on the camera's Wi-Fi with location on and allowed; the guide's box is ticked and Next tapped on the screen. */
    private DeviceConnectionGifGuideActivity pressNextOnTheCameraWifi() {
        Application app = RuntimeEnvironment.getApplication();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The connection info reports this SSID as the phone's current Wi-Fi.
        shadowOf(wifi).setSSID("AKASO_Brave6 Pro_0001");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        // Android reveals Wi-Fi details only with location permission and location switched on, so
        // both are set.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The DEVICE extra chooses the device model; the preview intent is expected to carry its
        // name as DEVICE_MODE.
        Intent intent = new Intent(app, DeviceConnectionGifGuideActivity.class).putExtra("DEVICE", DeviceSpu.BRAVE6PRO);
        ActivityController<DeviceConnectionGifGuideActivity> guide = Robolectric.buildActivity(DeviceConnectionGifGuideActivity.class, intent).setup();
        controller = guide;
        DeviceConnectionGifGuideActivity activity = guide.get();
        // tapOnScreen also fails the test if the view is hidden, has no size or lies partly
        // outside its window.
        tapOnScreen(activity.findViewById(R.id.sure_check));
        assertTrue(((CheckBox) activity.findViewById(R.id.sure_check)).isChecked());
        tapOnScreen(activity.findViewById(R.id.btn_main_preview));
        return activity;
    }

    private static boolean opensThePreview(DeviceConnectionGifGuideActivity activity) {
        // peek leaves the intent queued, so the repeated polls and the later
        // getNextStartedActivity still find it.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next != null && DevicePreviewActivity.class.getName().equals(next.getComponent().getClassName());
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Ends the guide's lifecycle so its callbacks and connections do not run into the next
            // test.
            controller.pause().stop().destroy();
        }
        stopCamera(camera);
    }

    @Test
    public void connectsOverTheCameraWifiAndOpensThePreview() throws Exception {
        camera = startCamera();
        DeviceConnectionGifGuideActivity activity = pressNextOnTheCameraWifi();

        assertTrue(waitFor(() -> opensThePreview(activity), 600));
        assertEquals("Brave6 Pro", shadowOf(activity).getNextStartedActivity().getStringExtra("DEVICE_MODE"));
    }

    @Test
    public void noCameraAnsweringStaysOnTheGuide() throws Exception {
        cameraHost();
        DeviceConnectionGifGuideActivity activity = pressNextOnTheCameraWifi();

        // About 5 s with no preview started counts as staying on the guide.
        assertTrue(!waitFor(() -> opensThePreview(activity), 100));
    }

    @Test
    public void thePagedGuidesNextJoinsTheCameraWifiItFinds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ScanResult found = new ScanResult();
        // The scan results list only this network; the phone has no current connection set.
        found.SSID = "SNKC_0001";
        shadowOf(app.getSystemService(WifiManager.class)).setScanResults(List.of(found));
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<DeviceConnectionBannerGuideActivity> guide = Robolectric.buildActivity(DeviceConnectionBannerGuideActivity.class,
                new Intent(app, DeviceConnectionBannerGuideActivity.class).putExtra("DEVICE", DeviceSpu.KEYCHAIN)).setup();
        controller = guide;
        DeviceConnectionBannerGuideActivity activity = guide.get();

        // Tapped before the box is ticked, Next answers with the s_36 toast.
        tapOnScreen(activity.findViewById(R.id.btn_main_preview));
        assertEquals(activity.getString(R.string.s_36), ShadowToast.getTextOfLatestToast());

        tapOnScreen(activity.findViewById(R.id.sure_check));
        tapOnScreen(activity.findViewById(R.id.btn_main_preview));
        // the scan the guide started finds the camera's network, which the phone is asked to join
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // A network request through ConnectivityManager registers a callback, so a non-empty list
        // shows the join was asked for; this waits up to 300 rounds.
        assertTrue(waitFor(() -> !shadowOf(app.getSystemService(ConnectivityManager.class)).getNetworkCallbacks().isEmpty()));
    }
}
