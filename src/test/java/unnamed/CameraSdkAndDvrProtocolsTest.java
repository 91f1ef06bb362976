package unnamed;

import static com.altavan.sportdv.CameraTestHelper.startCamera;
import static com.altavan.sportdv.CameraTestHelper.stopCamera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.altavan.camerastandin.CameraStandIn;
import com.altavan.sportdv.SportApplication;
import com.altavan.sportdv.bean.device.WorkMode;
import com.altavan.sportdv.bean.device.workmode.CountDownConfig;
import com.altavan.sportdv.db.entity.MediaBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * The camera families that come in with the camera screens: the DVR command set against the camera
 * stand-in, and an iCatch-chip camera, which the SDK stand-in never connects.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SportApplication.class)
public class CameraSdkAndDvrProtocolsTest {

    private CameraStandIn camera;

    @Before
    public void startTheCamera() throws Exception {
        camera = startCamera();
    }

    @After
    public void stopTheCamera() {
        stopCamera(camera);
    }

    @Test
    public void dvrCameraConnectsReadsBatteryAndListsMedia() {
        CameraDevice device = ConnectionManager.getInstance().getDevice("Brave7_hisi");
        assertTrue(device instanceof DvrDataSource);
        assertTrue(device.connectionDevice().blockingFirst());

        assertEquals(80, device.getBattery().blockingFirst().getParams().getValidValue());
        // the timer photo counts down the camera's PHOTO_COUNTDOWN setting (3S)
        assertEquals(3, ((CountDownConfig) device.getWorkModeConfig(WorkMode.DELAY_PHOTO).blockingFirst()).getDuration());

        List<MediaBean> media = device.getMediaList().blockingFirst();
        assertEquals(2, media.size());
    }

    @Test
    public void dvrUpgradeFailsWhenTheFirmwareCannotBeZipped() {
        CameraDevice device = ConnectionManager.getInstance().getDevice("Brave7_hisi");
        File gone = new File(System.getProperty("java.io.tmpdir"), "no-such-firmware.bin");
        device.upgrade(gone, "0").test().assertError(FileNotFoundException.class);
    }

    @Test
    public void iCatchCameraReportsNoConnectionWhenNoCameraAnswers() {
        CameraDevice device = ConnectionManager.getInstance().getDevice("EK7000");
        assertTrue(device instanceof CameraController);
        assertFalse(device.connectionDevice().blockingFirst());
    }
}
