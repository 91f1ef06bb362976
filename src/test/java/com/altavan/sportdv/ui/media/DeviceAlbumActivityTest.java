package com.altavan.sportdv.ui.media;

import static com.altavan.sportdv.CameraTestHelper.startCamera;
import static com.altavan.sportdv.CameraTestHelper.stopCamera;
import static com.altavan.sportdv.CameraTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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

/**
 * C5: the camera album lists the camera's files and opens a tapped one in the details pager; on a
 * camera of the numbered command set or the CGI set it deletes a file on the camera, and listing
 * deletes none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SportApplication.class)
public class DeviceAlbumActivityTest {
    private CameraStandIn camera;
    private ActivityController<DeviceAlbumActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        stopCamera(camera);
    }

    @Before
    public void startTheCamera() throws Exception {
        camera = startCamera();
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
        deletesAFile("Brave7_LE_NK");
    }

    @Test
    public void deletesAFileOnACgiCamera() throws Exception {
        deletesAFile("Brave6 Pro");
    }

    private void deletesAFile(String model) throws Exception {
        int files = camera.files.size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceAlbumActivity.class)
                .putExtra("DEVICE_MODE", model);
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
