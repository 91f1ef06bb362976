package com.altavan.sportdv.ui.device;

import static com.altavan.sportdv.CameraTestHelper.cameraHost;
import static com.altavan.sportdv.CameraTestHelper.startCamera;
import static com.altavan.sportdv.CameraTestHelper.stopCamera;
import static com.altavan.sportdv.CameraTestHelper.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ImageView;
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

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.function.BooleanSupplier;

/**
 * The live preview of a connected camera shows its battery and a word on each button, records
 * from the record button (the stopped recording is a new video on the card) and takes a photo (a
 * new picture on the card), on a camera of the CGI set or the numbered set, where the work mode's
 * settings panel changes a video setting (and, on connect, the phone's date and time become its
 * clock); with no camera answering, the preview closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SportApplication.class)
public class DevicePreviewActivityTest {
    private CameraStandIn camera;
    private ActivityController<DevicePreviewActivity> controller;

    /** Opens the preview of a camera model with the phone on its Wi-Fi (a Brave 6 Pro's, else a V50 X's). */
    private DevicePreviewActivity open(String model) {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID(model.equals("Brave6 Pro") ? "AKASO_Brave6 Pro_0001" : "V50 X_0001");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        // the record and capture sounds play
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevicePreviewActivity.class)
                .putExtra("DEVICE_MODE", model);
        controller = Robolectric.buildActivity(DevicePreviewActivity.class, intent).setup();
        return controller.get();
    }

    private static boolean press(DevicePreviewActivity activity, BooleanSupplier effect) throws InterruptedException {
        return press(activity, R.id.btn_start, effect);
    }

    /**
     * Presses a button until the effect shows: the screen ignores a press within 500 ms of
     * (re)starting its stream, which it does while the stand-in sends no video.
     */
    private static boolean press(DevicePreviewActivity activity, int button, BooleanSupplier effect) throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            activity.findViewById(button).performClick();
            if (waitFor(effect, 40)) {
                return true;
            }
        }
        return false;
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

        // each button the screen binds shows a word that says what it does
        for (int button : new int[]{R.id.btn_back, R.id.btn_setting, R.id.btn_album, R.id.iv_workmode_setting, R.id.iv_comm_setting}) {
            assertNotNull(((ImageView) activity.findViewById(button)).getDrawable());
        }
        assertTrue(press(activity, () -> camera.recording));

        // stopping puts the recording's video on the card, where the album lists it
        int files = camera.files.size();
        assertTrue(press(activity, () -> !camera.recording && camera.files.size() == files + 1));
        assertTrue(camera.files.keySet().stream().reduce((a, b) -> b).get().endsWith(".MP4"));
    }

    @Test
    public void aNumberedSetCameraRecordsAndChangesAVideoSetting() throws Exception {
        camera = startCamera();
        camera.modeNumber = 2;
        DevicePreviewActivity activity = open("V50X_NK_DLK");
        TextView battery = activity.findViewById(R.id.tv_battery_level);
        assertTrue(waitFor(() -> "70%".contentEquals(battery.getText()), 300));
        // on connect the phone sets the camera's date, then its time: the camera's clock is the phone's
        assertTrue(waitFor(() -> Duration.between(LocalDateTime.parse(camera.clock, DateTimeFormatter.ofPattern("yyyyMMddHHmmss")),
                LocalDateTime.now()).abs().getSeconds() < 60));
        assertTrue(press(activity, () -> camera.recording));
        int files = camera.files.size();
        assertTrue(press(activity, () -> !camera.recording && camera.files.size() == files + 1));

        // the work mode's settings panel lists the video size; a size picked there is the camera's
        assertTrue(press(activity, R.id.iv_workmode_setting, () -> activity.settingAdapter.getData().size() == 1));
        activity.onSettingClicked(activity.settingAdapter, null, 0);
        assertTrue(waitFor(() -> activity.paramsAdapter.getData().size() == camera.menu.get(2002).length));
        activity.onParamClicked(activity.paramsAdapter, null, 0);
        assertTrue(waitFor(() -> camera.menuValues.get(2002) == 0));
    }

    @Test
    public void aPhotoPutsAPictureOnTheCard() throws Exception {
        takesAPhoto("Brave6 Pro");
    }

    @Test
    public void aPhotoOnANumberedSetCameraPutsAPictureOnTheCard() throws Exception {
        takesAPhoto("V50X_NK_DLK");
    }

    private void takesAPhoto(String model) throws Exception {
        camera = startCamera();
        camera.workMode = "SING_PHOTO";
        camera.modeNumber = 0;
        int files = camera.files.size();
        DevicePreviewActivity activity = open(model);
        TextView battery = activity.findViewById(R.id.tv_battery_level);
        assertTrue(waitFor(() -> battery.getText().toString().endsWith("%"), 300));

        assertTrue(press(activity, () -> camera.files.size() == files + 1));
        assertTrue(camera.files.keySet().stream().reduce((a, b) -> b).get().endsWith(".JPG"));
    }

    @Test
    public void noCameraAnsweringClosesThePreview() throws Exception {
        cameraHost();
        DevicePreviewActivity activity = open("Brave6 Pro");
        assertTrue(waitFor(activity::isFinishing, 800));
    }
}
