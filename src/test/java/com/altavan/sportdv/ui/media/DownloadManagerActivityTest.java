package com.altavan.sportdv.ui.media;

import static com.altavan.sportdv.CameraTestHelper.startCamera;
import static com.altavan.sportdv.CameraTestHelper.stopCamera;
import static com.altavan.sportdv.CameraTestHelper.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.altavan.camerastandin.CameraStandIn;
import com.altavan.sportdv.R;
import com.altavan.sportdv.SportApplication;
import com.altavan.sportdv.bean.device.DownloadTask;
import com.altavan.sportdv.db.entity.MediaBean;
import com.blankj.utilcode.util.PathUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import unnamed.CameraDevice;
import unnamed.ConnectionManager;

/**
 * The download screen copies the chosen camera files to the phone's pictures folder, one after
 * the other, and marks each done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SportApplication.class)
public class DownloadManagerActivityTest {
    /**
     * Started inside the test, so stopCamera in tearDown gets null if the test fails before that
     * line.
     */
    private CameraStandIn camera;
    private ActivityController<DownloadManagerActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        stopCamera(camera);
    }

    @Test
    public void downloadsEachChosenFileToThePhone() throws Exception {
        camera = startCamera();
        CameraDevice device = ConnectionManager.getInstance().getDevice("Brave6 Pro");
        // blockingFirst waits for the first list the device emits, which is the same file list the
        // album would pass on.
        List<MediaBean> media = device.getMediaList().blockingFirst();

        // the phone has room for the files
        ShadowStatFs.registerStats(PathUtils.getExternalAppDcimPath(), 1 << 20, 1 << 19, 1 << 19);
        // the album starts the download screen with its chosen files
        Activity album = Robolectric.buildActivity(Activity.class).setup().get();
        // start is handed a plain Activity, and the intent it records is read back on the next
        // line.
        DownloadManagerActivity.start(album, media, "Brave6 Pro");
        Intent intent = shadowOf(album).getNextStartedActivity();
        controller = Robolectric.buildActivity(DownloadManagerActivity.class, intent).setup();
        RecyclerView list = controller.get().findViewById(R.id.rv_taskList);
        BaseQuickAdapter<DownloadTask, ?> adapter = (BaseQuickAdapter<DownloadTask, ?>) list.getAdapter();
        assertTrue(waitFor(() -> adapter.getData().size() == 2
                && adapter.getData().stream().allMatch(task -> task.getStatus() == 9)));

        for (DownloadTask task : adapter.getData()) {
            String path = task.getMediaBean().getFileName();
            CameraStandIn.CameraFile source = camera.files.values().stream()
                    .filter(file -> file.path.endsWith(path)).findFirst().get();
            // The saved copy must match the camera file byte for byte.
            assertArrayEquals(source.content(), Files.readAllBytes(new File(task.getSavePath()).toPath()));
        }
    }
}
