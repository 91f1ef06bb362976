/*
 * Asks ConnectionManager for devices by model name and checks the protocol class each name
 * selects. "Brave7_hisi" is driven against the CameraStandIn from startCamera for connection,
 * battery, timer-photo config, media list and a failing upgrade. "EK7000" only has to report that
 * it could not connect. The last test calls RxICatchFileDownload directly, with a playback object
 * whose transfer is held back by a latch, to check the order of onNext and onComplete.
 */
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
import com.altavan.sportdv.rxjava.RxICatchFileDownload;
import com.evsalor.control.core.feature.ICatchCameraPlaybackImpl;
import com.evsalor.reliant.customer.type.ICatchFile;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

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
        // A name in the temp folder that the test never creates, so the upgrade has no file to
        // read. assertError runs without waiting, so the error must arrive during subscription.
        File gone = new File(System.getProperty("java.io.tmpdir"), "no-such-firmware.bin");
        device.upgrade(gone, "0").test().assertError(FileNotFoundException.class);
    }

    @Test
    public void iCatchCameraReportsNoConnectionWhenNoCameraAnswers() {
        CameraDevice device = ConnectionManager.getInstance().getDevice("EK7000");
        assertTrue(device instanceof CameraController);
        assertFalse(device.connectionDevice().blockingFirst());
    }

    @Test
    public void iCatchDownloadEndsOnlyAfterTheProgressBeingShownIsDone() throws Exception {
        File saved = File.createTempFile("icatch", ".jpg");
        CountDownLatch progressShowing = new CountDownLatch(1);
        // the camera's transfer ends while the first progress is still being shown
        ICatchCameraPlaybackImpl playback = new ICatchCameraPlaybackImpl(1) {
            @Override
            public boolean downloadFileQuick(ICatchFile file, String localPath) {
                try {
                    return progressShowing.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    return false;
                }
            }
        };
        // inProgress is true only while an onNext is inside its sleep; onComplete copies it into
        // endedDuringProgress.
        AtomicBoolean inProgress = new AtomicBoolean();
        AtomicBoolean endedDuringProgress = new AtomicBoolean();
        CountDownLatch ended = new CountDownLatch(1);
        RxICatchFileDownload.downloadFile(playback, new ICatchFile(1, 1, "/DCIM/a.jpg", "a.jpg", 1000, "", 0, 0, 0, 0, 0), saved)
                .subscribe(new Observer<Float>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Float progress) {
                        inProgress.set(true);
                        progressShowing.countDown();
                        try {
                            // Holding onNext for 300 ms after releasing the transfer widens the
                            // window in which a completion could overlap it.
                            Thread.sleep(300);
                        } catch (InterruptedException ignored) {
                        }
                        inProgress.set(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error also releases the latch, so the wait below ends early instead
                        // of taking its full 5 s.
                        ended.countDown();
                    }

                    @Override
                    public void onComplete() {
                        // Records whether this completion arrived while onNext was still inside
                        // its sleep.
                        endedDuringProgress.set(inProgress.get());
                        ended.countDown();
                    }
                });
        // Waits up to 5 s for either terminal call.
        assertTrue(ended.await(5, TimeUnit.SECONDS));
        assertFalse("onComplete ran while onNext was still running", endedDuringProgress.get());
    }
}
