package com.altavan.sportdv.ui.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.altavan.camerastandin.CameraStandIn;
import com.altavan.sportdv.R;
import com.altavan.sportdv.SportApplication;
import com.altavan.sportdv.db.entity.MediaBean;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Random;
import java.util.function.BooleanSupplier;

import unnamed.CameraHost;
import unnamed.ConnectionManager;

/**
 * C5: the camera album lists the camera's files and opens a tapped one in the details pager; on a
 * camera of the numbered command set it deletes a file on the camera, and listing deletes none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SportApplication.class)
public class DeviceAlbumActivityTest {
    private CameraStandIn camera;
    private ActivityController<DeviceAlbumActivity> controller;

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

    @Before
    public void startCamera() throws Exception {
        Random random = new Random();
        String host = "127." + (1 + random.nextInt(250)) + "." + random.nextInt(250) + "." + (2 + random.nextInt(250));
        System.setProperty(CameraHost.PROPERTY, host);
        camera = new CameraStandIn().start(host);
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
    public void listsTheCameraFilesAndOpensOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceAlbumActivity.class)
                .putExtra("DEVICE_MODE", "Brave6 Pro");
        controller = Robolectric.buildActivity(DeviceAlbumActivity.class, intent).setup();
        DeviceAlbumActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.rv_media);
        BaseQuickAdapter<MediaBean, ?> adapter = (BaseQuickAdapter<MediaBean, ?>) list.getAdapter();
        assertTrue(waitFor(() -> adapter.getData().size() == camera.files.size()));

        // a tap on a file opens it in the details pager at its place in the list
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaDetailsListActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1, details.getIntExtra("CURRENT_POSITION", -1));
        MediaDetailsListActivity detailsScreen = Robolectric.buildActivity(MediaDetailsListActivity.class, details).setup().get();
        androidx.viewpager2.widget.ViewPager2 pager = detailsScreen.findViewById(R.id.mViewPager);
        assertTrue(waitFor(() -> pager.getAdapter() != null && pager.getCurrentItem() == 1));
    }

    @Test
    public void deletesAFileOnACommandSetCamera() throws Exception {
        int files = camera.files.size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceAlbumActivity.class)
                .putExtra("DEVICE_MODE", "Brave7_LE_NK");
        controller = Robolectric.buildActivity(DeviceAlbumActivity.class, intent).setup();
        DeviceAlbumActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.rv_media);
        BaseQuickAdapter<MediaBean, ?> adapter = (BaseQuickAdapter<MediaBean, ?>) list.getAdapter();
        assertTrue(waitFor(() -> adapter.getData().size() == files));
        assertEquals(files, camera.files.size());

        activity.deleteMedia(Collections.singletonList(adapter.getData().get(0)));
        assertTrue(waitFor(() -> adapter.getData().size() == files - 1));
        assertEquals(files - 1, camera.files.size());
    }
}
