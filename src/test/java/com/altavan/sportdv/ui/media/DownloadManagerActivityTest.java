package com.altavan.sportdv.ui.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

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
import java.util.Random;
import java.util.function.BooleanSupplier;

import unnamed.CameraDevice;
import unnamed.CameraHost;
import unnamed.ConnectionManager;

/**
 * C6: the download screen copies the chosen camera files to the phone's pictures folder, one after
 * the other, and marks each done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SportApplication.class)
public class DownloadManagerActivityTest {
    private CameraStandIn camera;
    private ActivityController<DownloadManagerActivity> controller;

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ConnectionManager.getInstance().release();
        camera.stop();
        System.clearProperty(CameraHost.PROPERTY);
    }

    @Test
    public void downloadsEachChosenFileToThePhone() throws Exception {
        Random random = new Random();
        String host = "127." + (1 + random.nextInt(250)) + "." + random.nextInt(250) + "." + (2 + random.nextInt(250));
        System.setProperty(CameraHost.PROPERTY, host);
        camera = new CameraStandIn().start(host);
        CameraDevice device = ConnectionManager.getInstance().getDevice("Brave6 Pro");
        List<MediaBean> media = device.getMediaList().blockingFirst();

        // the phone has room for the files
        ShadowStatFs.registerStats(PathUtils.getExternalAppDcimPath(), 1 << 20, 1 << 19, 1 << 19);
        // the album starts the download screen with its chosen files
        Activity album = Robolectric.buildActivity(Activity.class).setup().get();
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
            assertArrayEquals(source.content(), Files.readAllBytes(new File(task.getSavePath()).toPath()));
        }
    }
}
