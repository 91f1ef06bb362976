/*
 * Asks ConnectionManager.getInstance().getDevice for a device by model name and checks which
 * protocol class that name selects. It then drives the device's Rx calls on the test thread with
 * blockingFirst or test(), and compares the answers with state held on the CameraStandIn.
 * startCamera supplies the camera before every test and stopCamera takes it after. A test sets up
 * its case by writing the camera's public fields (settings, sdFull, modeNumber, recording) before
 * calling the device. It proves that a command arrived by reading those fields, the camera's files
 * or its clock afterwards. The upgrade tests pass in a zip from halfDownloadedFirmware that is cut
 * off part way through its entry.
 */
package unnamed;

import static com.altavan.sportdv.CameraTestHelper.startCamera;
import static com.altavan.sportdv.CameraTestHelper.stopCamera;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.altavan.camerastandin.CameraStandIn;
import com.altavan.commlib.exception.ApiException;
import com.altavan.sportdv.SportApplication;
import com.altavan.sportdv.bean.device.Setting;
import com.altavan.sportdv.bean.device.WorkMode;
import com.altavan.sportdv.bean.device.workmode.IntervalConfig;
import com.altavan.sportdv.db.entity.MediaBean;
import com.altavan.sportdv.event.DeviceEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.reactivex.observers.BaseTestConsumer.TestWaitStrategy;
import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Each camera command set the app speaks, driven through ConnectionManager and the real protocol
 * classes against the camera stand-in on a loopback address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SportApplication.class)
public class CameraProtocolsTest {

    /**
     * Set in the before-method and used by every test; its public fields serve both as the test's
     * input and as the record of what the device sent.
     */
    private CameraStandIn camera;

    @Before
    public void startTheCamera() throws Exception {
        camera = startCamera();
    }

    @After
    public void stopTheCamera() {
        // JUnit runs this after each test even when the test body fails, so the camera from
        // startCamera is handed back to stopCamera.
        stopCamera(camera);
    }

    @Test
    public void cgiCameraConnectsReadsBatteryListsAndFetchesMedia() throws Exception {
        // The model name alone picks the protocol; the instanceof check pins down which class
        // "Brave6 Pro" maps to.
        CameraDevice device = ConnectionManager.getInstance().getDevice("Brave6 Pro");
        assertTrue(device instanceof CameraDeviceDataSource);
        assertTrue(device.connectionDevice().blockingFirst());

        Setting battery = device.getBattery().blockingFirst();
        assertEquals(80, battery.getParams().getValidValue());

        List<MediaBean> media = device.getMediaList().blockingFirst();
        assertEquals(2, media.size());
        // The test does not rely on the list order: whichever entry isVideo is true for is taken
        // as the video.
        MediaBean video = media.get(0).isVideo() ? media.get(0) : media.get(1);
        assertEquals("VID_0001.MP4", video.getFileName());
        assertEquals(12, video.getDuration());
        assertEquals(4096, video.getSize());

        File target = File.createTempFile("camera", ".mp4");
        device.downloadFile(video.getSourceUrl(), target).blockingSubscribe();
        // The bytes written to target must equal those stored under the DCIM path in camera.files,
        // so the source URL has to lead to that exact file.
        assertArrayEquals(camera.files.get("DCIM/100MEDIA/VID_0001.MP4").content(), Files.readAllBytes(target.toPath()));
    }

    @Test
    public void cgiCameraReadsAndChangesItsSettings() {
        CameraDevice device = ConnectionManager.getInstance().getDevice("Brave6 Pro");
        // the preview reads the camera's mode before its settings
        assertEquals(WorkMode.NORMAL_VIDEO, device.getCurrentWorkMode().blockingFirst());
        Setting resolution = null;
        // Scans every setting and keeps the last one keyed MEDIAMODE; the test then checks its
        // current choice and the five options from getParams.
        for (Setting setting : device.getSettings(WorkMode.NORMAL_VIDEO, 301).blockingFirst()) {
            if ("MEDIAMODE".equals(setting.getKey())) {
                resolution = setting;
            }
        }
        assertEquals("1080P30", resolution.getParams().getKey());
        assertEquals(5, device.getParams(WorkMode.NORMAL_VIDEO, "MEDIAMODE").blockingFirst().size());

        assertTrue(device.setParam(WorkMode.NORMAL_VIDEO, "MEDIAMODE", "4K30").blockingFirst());
        // Reading camera.settings after setParam shows that the new value reached the camera, not
        // just that the device answered true.
        assertEquals("4K30", camera.settings.get("MEDIAMODE"));
    }

    @Test
    public void cgiCameraTimeLapseTakesAnIntervalInMinutes() {
        // Seeded before getDevice so that the interval config is read from this value; "1MIN"
        // giving a period of 60 shows the period is counted in seconds.
        camera.settings.put("LAPSE_INTERVAL", "1MIN");
        CameraDevice device = ConnectionManager.getInstance().getDevice("Brave6 Pro");
        assertEquals(60, ((IntervalConfig) device.getWorkModeConfig(WorkMode.TIME_LAPSE_PHOTO).blockingFirst()).getPeriod());
    }

    @Test
    public void cgiCameraTakesThePhonesTimeOnAnArabicPhone() {
        Locale phone = Locale.getDefault();
        // Arabic locales may format numbers with non-ASCII digits, so this checks that the time
        // sent to the camera still parses with the ASCII pattern used below.
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            ConnectionManager.getInstance().getDevice("Brave6 Pro").syncTime().blockingFirst();
        } finally {
            // Restored in finally so that a failing syncTime cannot leave the JVM-wide default
            // locale changed for later tests.
            Locale.setDefault(phone);
        }
        // The formatter is built after the locale has been restored; the camera clock must lie
        // within 60 seconds of now in either direction, since abs() drops the sign.
        assertTrue(Duration.between(LocalDateTime.parse(camera.clock, DateTimeFormatter.ofPattern("yyyyMMddHHmmss")), LocalDateTime.now()).abs().getSeconds() < 60);
    }

    @Test
    public void commandCameraReadsBatteryModeAndListsMedia() {
        CameraDevice device = ConnectionManager.getInstance().getDevice("Brave7_LE_NK");
        assertTrue(device instanceof DeviceController);

        // level 1 of 0..5 is reported as 70 %
        assertEquals(70, device.getBattery().blockingFirst().getParams().getValidValue());

        List<MediaBean> media = device.getMediaList().blockingFirst();
        // Listing media leaves the camera at mode number 8, which is checked alongside the list
        // itself.
        assertEquals(8, camera.modeNumber);
        assertEquals(2, media.size());
        // Either entry may be the video, so both URLs are tried.
        assertTrue(media.get(0).getSourceUrl().endsWith("/DCIM/100MEDIA/VID_0001.MP4") || media.get(1).getSourceUrl().endsWith("/DCIM/100MEDIA/VID_0001.MP4"));
    }

    @Test
    public void commandCameraUpgradeFromACutOffDownloadFails() throws Exception {
        // test() subscribes and returns at once, and assertError is checked without waiting, so
        // the IOException has to be emitted during subscription.
        ConnectionManager.getInstance().getDevice("Brave7_LE_NK").upgrade(halfDownloadedFirmware(), "V2.0.0").test().assertError(IOException.class);
    }

    @Test
    public void appCameraConnectsReadsBatteryAndListsMedia() {
        CameraDevice device = ConnectionManager.getInstance().getDevice("Brave8_V77");
        assertTrue(device instanceof IcatchV77Device);
        assertTrue(device.connectionDevice().blockingFirst());

        assertEquals(80, device.getBattery().blockingFirst().getParams().getValidValue());
        // the object graph's CameraApi reaches the same camera host
        SportApplicationComponent graph = SportApplication.getInstance().appComponent;
        assertEquals(80, graph.cameraApi().getBattery().blockingFirst().getInfo().getCapacity());

        List<MediaBean> media = device.getMediaList().blockingFirst();
        assertEquals(2, media.size());

        // the preview's time sync: the camera keeps the phone's date and time as its clock
        assertTrue(device.syncTime().blockingFirst());
        assertTrue(Duration.between(LocalDateTime.parse(camera.clock, DateTimeFormatter.ofPattern("yyyyMMddHHmmss")), LocalDateTime.now()).abs().getSeconds() < 60);
    }

    @Test
    public void appCameraStopsItsRecordingBeforeTakingAPhoto() {
        CameraDevice device = ConnectionManager.getInstance().getDevice("Brave8_V77");
        // the camera records a normal video (mode 3, the "rec" key)
        camera.modeNumber = 3;
        // Mode 3 together with recording set to true makes a camera that is recording. After
        // startWork for a photo, rec must be back to 0 and snapshot must be 1.
        camera.recording = true;
        assertTrue(device.startWork(WorkMode.NORMAL_PHOTO).blockingFirst());
        assertEquals("0", camera.settings.get("rec"));
        assertEquals("1", camera.settings.get("snapshot"));
    }

    @Test
    public void appCameraUpgradeOfAnIncompleteDownloadFails() throws Exception {
        CameraDevice device = ConnectionManager.getInstance().getDevice("Brave8_V77");
        device.upgrade(halfDownloadedFirmware(), "V2.0.0").test().assertError(IOException.class);
    }

    /** A firmware zip whose download stopped half way. */
    private static File halfDownloadedFirmware() throws IOException {
        // The zip is built in memory, and the try block closes it first, so the byte array holds
        // the finished archive, including its trailing directory, before it is cut.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("firmware.bin"));
            // 65536 bytes from a fixed seed give the same data on every run; random bytes barely
            // compress, so half of the archive ends inside the entry's data.
            byte[] image = new byte[65536];
            new Random(1).nextBytes(image);
            out.write(image);
        }
        File download = File.createTempFile("firmware", ".zip");
        // Only the first half of the archive is written, which drops the end of the entry and
        // everything after it.
        Files.write(download.toPath(), Arrays.copyOf(zip.toByteArray(), zip.size() / 2));
        return download;
    }

    @Test
    public void appCameraMessagesBecomeDeviceEvents() throws Exception {
        CameraDevice device = ConnectionManager.getInstance().getDevice("Brave8_V77");
        // subscribeOn(io) moves the subscription off the test thread, so test() returns while the
        // event channel is still being opened.
        TestObserver<DeviceEvent> events = device.observeEvents().subscribeOn(Schedulers.io()).test();
        // Polls up to 100 times, 20 ms apart (about 2 s), until the camera reports a client for
        // 5000; if none appears, the loop simply ends and the later assertion decides.
        for (int i = 0; i < 100 && camera.eventClients(5000) == 0; i++) {
            Thread.sleep(20);
        }
        // the first message only opens the channel; the phone reads messages as they come in, so a
        // message read in one piece with the first goes with it: sent again until one is read alone
        camera.pushEvent(5000, "{\"msgid\":\"battery\"}");
        // Gives the opening message time to be read on its own before the sd messages follow.
        Thread.sleep(200);
        // At most 25 rounds, each sending the sd message and waiting up to 200 ms for one event,
        // so about 5 s in all; the loop stops at the first event.
        for (int i = 0; i < 25 && events.values().isEmpty(); i++) {
            camera.pushEvent(5000, "{\"msgid\":\"sd\",\"info\":{\"status\":2}}");
            events.awaitCount(1, TestWaitStrategy.SLEEP_10MS, 200);
        }
        // Only the first event is checked: the sd message with status 2 must arrive as
        // SDCARD_REMOVE.
        assertEquals(DeviceEvent.SDCARD_REMOVE, events.values().get(0).getEventType());
        // Disposing ends the io-thread subscription so that it does not outlive the test.
        events.dispose();
    }

    @Test
    public void rpToolCameraListsMediaFromItsFileDatabase() {
        CameraDevice device = ConnectionManager.getInstance().getDevice("EK7000 V316");
        assertTrue(device instanceof XdvProtocol);

        List<MediaBean> media = device.getMediaList().blockingFirst();
        assertEquals(2, media.size());
        MediaBean video = media.get(0).isVideo() ? media.get(0) : media.get(1);
        assertEquals("VID_0001.MP4", video.getFileName());
        // The media URL must end with port 8082 followed by the video's DCIM path.
        assertTrue(video.getSourceUrl().endsWith(":8082/DCIM/100MEDIA/VID_0001.MP4"));
    }

    @Test
    public void fullCardRefusesToRecord() {
        // Set before getDevice so that the camera refuses the record command.
        camera.sdFull = true;
        CameraDevice device = ConnectionManager.getInstance().getDevice("Brave6 Pro");
        try {
            // The catch compiles only because ApiException is unchecked; blockingFirst rethrows
            // such an error unwrapped, so its code 2012 can be read.
            device.startWork(WorkMode.NORMAL_VIDEO).blockingFirst();
            fail("recording started on a full card");
        } catch (ApiException e) {
            assertEquals(2012, e.getCode());
        }
        // The refusal must also leave the camera not recording.
        assertEquals(false, camera.recording);
    }
}
