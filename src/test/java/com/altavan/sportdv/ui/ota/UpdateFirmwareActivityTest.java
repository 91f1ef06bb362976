package com.altavan.sportdv.ui.ota;

import static com.altavan.sportdv.CameraTestHelper.startCamera;
import static com.altavan.sportdv.CameraTestHelper.tapOnScreen;
import static com.altavan.sportdv.CameraTestHelper.stopCamera;
import static com.altavan.sportdv.CameraTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.altavan.backend.BackendServer;
import com.altavan.camerastandin.CameraStandIn;
import com.altavan.sportdv.R;
import com.altavan.sportdv.SportApplication;
import com.altavan.sportdv.db.LocalDataBase;
import com.altavan.sportdv.db.entity.FirmwareVersionBean;
import com.altavan.sportdv.ui.device.DeviceSettingsActivity;
import com.blankj.utilcode.util.PathUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import unnamed.ApiClient;
import unnamed.ConnectionManager;

/**
 * A newer firmware the backend lists is downloaded over the internet, and after the phone
 * rejoins the camera's Wi-Fi it is uploaded to the camera, which keeps the image and starts the
 * update, on a camera of the numbered set, the app set or the CGI set (opened from its settings
 * screen); once it finished or failed, the title bar is back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SportApplication.class)
public class UpdateFirmwareActivityTest {
    private static final String MODEL = "V50X_NK_DLK";
    private static final String CAMERA_SSID = "V50 X_0001";
    private static final String IMAGE = "V2.0.0 firmware image";

    private BackendServer backend;
    private HttpServer files;
    private CameraStandIn camera;
    private ActivityController<UpdateFirmwareActivity> controller;
    private ActivityController<DeviceSettingsActivity> settings;

    private static void joinWifi(String ssid, boolean internet) {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID(ssid);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (internet) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (settings != null) {
            settings.pause().stop().destroy();
        }
        stopCamera(camera);
        files.stop(0);
        backend.close();
    }

    /** Opens the screen on the camera's Wi-Fi and downloads the firmware the backend lists on the home network. */
    private UpdateFirmwareActivity downloadTheNewerFirmware(String model, String ssid) throws Exception {
        camera = startCamera();
        listTheNewerFirmware(model, "V2.0.0");
        return download(new Intent(RuntimeEnvironment.getApplication(), UpdateFirmwareActivity.class)
                .putExtra("DEVICE_MODE", model)
                .putExtra("SSID", ssid)
                .putExtra(UpdateFirmwareActivity.KEY_DEVICE_VERSION, camera.firmwareVersion));
    }

    /** The backend lists a newer firmware for the model, served as a zip of the image, and the app keeps the list. */
    private void listTheNewerFirmware(String model, String version) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("firmware.bin"));
            out.write(IMAGE.getBytes(StandardCharsets.UTF_8));
        }
        byte[] zipBytes = zip.toByteArray();
        files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, zipBytes.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(zipBytes);
            }
        });
        files.start();
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zipBytes)));
        String src = "http://127.0.0.1:" + files.getAddress().getPort() + "/fw/" + version + ".zip";

        backend = new BackendServer().start();
        ApiClient.getInstance().clear();
        backend.getAccounts().addFirmware(model, version, src, md5);
        // the firmware list as the app saved it from the backend at start
        FirmwareVersionBean listed = new FirmwareVersionBean();
        listed.setModel(model);
        listed.setVersion_name(version);
        listed.setSrc(src);
        listed.setMd5check(md5);
        LocalDataBase.getDatabase().firmwareVersionDao().insertAll(Collections.singletonList(listed));
    }

    /** Opens the screen from the camera's screens while on its Wi-Fi, and downloads the firmware on the home network. */
    private UpdateFirmwareActivity download(Intent intent) throws Exception {
        joinWifi(intent.getStringExtra("SSID"), false);
        controller = Robolectric.buildActivity(UpdateFirmwareActivity.class, intent).setup();
        UpdateFirmwareActivity activity = controller.get();
        assertTrue(waitFor(() -> activity.firmwareVersion != null));

        // on the home network: download
        joinWifi("Home", true);
        activity.findViewById(R.id.btn_action).performClick();
        assertTrue(waitFor(() -> activity.btnAction.getText().toString()
                .equals(activity.getString(R.string.device_fragment_connect_camera))));
        return activity;
    }

    /** Back on the camera's Wi-Fi: the action button connects, the guide's button goes on to the upgrade. */
    private static void connectAndUpgrade(UpdateFirmwareActivity activity) {
        joinWifi(activity.ssid, false);
        activity.findViewById(R.id.btn_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment guide = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("connect_wifi_guide");
        ((AlertDialog) guide.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The camera keeps the image and updates on it, and the screen says the update finished. */
    private void assertTheCameraUpdates(UpdateFirmwareActivity activity) throws Exception {
        assertTrue(waitFor(() -> camera.firmwareUpdating));
        assertEquals(IMAGE, new String(camera.firmwareUpload, StandardCharsets.ISO_8859_1));
        assertTrue(waitFor(() -> activity.tvResultTitle.getText().toString()
                .equals(activity.getString(R.string.update_fw_succed))));
        // the title bar is back, and its back button leaves the screen
        tapOnScreen(activity.ivBack);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadsTheNewerFirmwareAndHandsItToTheCamera() throws Exception {
        UpdateFirmwareActivity activity = downloadTheNewerFirmware(MODEL, CAMERA_SSID);
        connectAndUpgrade(activity);
        assertTheCameraUpdates(activity);
    }

    @Test
    public void aPartOfAnEarlierDownloadIsReplacedByTheWholeFirmware() throws Exception {
        camera = startCamera();
        listTheNewerFirmware(MODEL, "V2.0.0");
        // an earlier download left a part; the file server ignores the Range and sends the whole zip
        String md5 = LocalDataBase.getDatabase().firmwareVersionDao().get(MODEL).getMd5check();
        File part = new File(PathUtils.getCachePathExternalFirst() + File.separator + MODEL + "_firmware", md5 + ".zip");
        part.getParentFile().mkdirs();
        Files.write(part.toPath(), "an earlier part".getBytes(StandardCharsets.UTF_8));
        UpdateFirmwareActivity activity = download(new Intent(RuntimeEnvironment.getApplication(), UpdateFirmwareActivity.class)
                .putExtra("DEVICE_MODE", MODEL)
                .putExtra("SSID", CAMERA_SSID)
                .putExtra(UpdateFirmwareActivity.KEY_DEVICE_VERSION, camera.firmwareVersion));
        connectAndUpgrade(activity);
        assertTheCameraUpdates(activity);
    }

    @Test
    public void anAppSetCameraTakesTheFirmware() throws Exception {
        UpdateFirmwareActivity activity = downloadTheNewerFirmware("Brave8_V77", "B8_0001");
        connectAndUpgrade(activity);
        assertTheCameraUpdates(activity);
    }

    @Test
    public void aCgiCameraTakesTheFirmwareOfferedOnItsSettingsScreen() throws Exception {
        camera = startCamera();
        camera.firmwareVersion = "B7-20240101-V1.0";
        listTheNewerFirmware("Brave7", "B7-20240601-V1.0");
        joinWifi("B7_A1_0001", false);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingsActivity.class)
                .putExtra("DEVICE_MODE", "Brave7")
                .putExtra("DEVICE_WORK_MODE", ConnectionManager.getInstance().getDevice("Brave7").getCurrentWorkMode().blockingFirst());
        settings = Robolectric.buildActivity(DeviceSettingsActivity.class, open).setup();
        DeviceSettingsActivity settingsScreen = settings.get();
        // the firmware row, with the camera's version, opens the update of the newer one
        assertTrue(waitFor(() -> settingsScreen.upgradeView != null));
        tapOnScreen(settingsScreen.upgradeView);
        assertTrue(waitFor(() -> shadowOf(settingsScreen).peekNextStartedActivity() != null));
        UpdateFirmwareActivity activity = download(shadowOf(settingsScreen).getNextStartedActivity());
        connectAndUpgrade(activity);
        assertTheCameraUpdates(activity);
    }

    @Test
    public void noCameraAnsweringFailsTheUpgrade() throws Exception {
        UpdateFirmwareActivity activity = downloadTheNewerFirmware(MODEL, CAMERA_SSID);
        camera.stop();
        connectAndUpgrade(activity);

        assertTrue(waitFor(() -> activity.tvResultTitle.getText().toString()
                .equals(activity.getString(R.string.update_fw_failed))));
        assertTrue(activity.tvUpdateTitle.isShown() && activity.ivBack.isShown());
    }
}
