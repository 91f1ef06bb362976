package com.altavan.sportdv.ui.media;

import static com.altavan.sportdv.CameraTestHelper.startCamera;
import static com.altavan.sportdv.CameraTestHelper.tapOnScreen;
import static com.altavan.sportdv.CameraTestHelper.stopCamera;
import static com.altavan.sportdv.CameraTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altavan.camerastandin.CameraStandIn;
import com.altavan.sportdv.R;
import com.altavan.sportdv.SportApplication;
import com.altavan.sportdv.bean.device.DownloadTask;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The camera album lists the camera's files, each with its own time and length, and opens a
 * tapped one in the details pager, whose menu's delete leaves the camera, the page and the album
 * without it; on a camera of the numbered command set or the CGI set its delete button removes a
 * chosen file from the camera, and listing deletes none; its download button opens the downloads
 * with the chosen file. Buttons are tapped at their place on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SportApplication.class)
public class DeviceAlbumActivityTest {
    private CameraStandIn camera;
    /**
     * Set only by openAlbum, so it stays null when a test fails before the album opens; tearDown
     * checks it for that reason.
     */
    private ActivityController<DeviceAlbumActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            // Runs the screen's lifecycle down in order before the camera it talks to is stopped
            // on the next line.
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
        RecyclerView list = openAlbum("Brave6 Pro");
        DeviceAlbumActivity activity = controller.get();
        // Unchecked cast; the tests only read getData() from the adapter, which is the list the
        // rows are drawn from.
        BaseQuickAdapter<MediaBean, ?> adapter = (BaseQuickAdapter<MediaBean, ?>) list.getAdapter();

        // a tap on a file opens it in the details pager at its place in the list
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Robolectric records started intents instead of launching them, and this call takes the
        // latest one off that queue.
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaDetailsListActivity.class.getName(), details.getComponent().getClassName());
        // The -1 default makes a missing extra fail the check rather than read as position 0.
        assertEquals(1, details.getIntExtra("CURRENT_POSITION", -1));
        // The details screen is built by hand from the recorded intent, since nothing starts it on
        // its own here.
        MediaDetailsListActivity detailsScreen = Robolectric.buildActivity(MediaDetailsListActivity.class, details).setup().get();
        androidx.viewpager2.widget.ViewPager2 pager = detailsScreen.findViewById(R.id.mViewPager);
        assertTrue(waitFor(() -> pager.getAdapter() != null && pager.getCurrentItem() == 1));

        // Taken before the delete so the wait below can expect one fewer, for example 2 files
        // going to 1.
        int files = camera.files.size();
        tapOnScreen(detailsScreen.findViewById(R.id.file_operation_menu));
        assertTrue(detailsScreen.popupMenu.isShowing());
        tapOnScreen(((ViewGroup) detailsScreen.popupMenu.getContentView()).getChildAt(0)); // Delete
        confirm();
        assertTrue(waitFor(() -> camera.files.size() == files - 1 && pager.getAdapter().getItemCount() == files - 1
                && adapter.getData().size() == files - 1));
    }

    @Test
    public void theDeleteTakesTheConfirmedFileThoughThePagerMovesOn() throws Exception {
        RecyclerView list = openAlbum("Brave6 Pro");
        BaseQuickAdapter<MediaBean, ?> adapter = (BaseQuickAdapter<MediaBean, ?>) list.getAdapter();
        // The second file's name is read before anything is deleted, because after the delete it
        // should be the only row left.
        String next = adapter.getData().get(1).getFileName();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        MediaDetailsListActivity detailsScreen = Robolectric.buildActivity(MediaDetailsListActivity.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        androidx.viewpager2.widget.ViewPager2 pager = detailsScreen.findViewById(R.id.mViewPager);
        assertTrue(waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() == 2));

        tapOnScreen(detailsScreen.findViewById(R.id.file_operation_menu));
        tapOnScreen(((ViewGroup) detailsScreen.popupMenu.getContentView()).getChildAt(0)); // Delete
        confirm();
        // the user swipes on before the delete is done
        pager.setCurrentItem(1, false);
        // The delete is confirmed on page 0, then the pager moves to page 1; the surviving row
        // must still be the file that was on page 1.
        assertTrue(waitFor(() -> adapter.getData().size() == 1));
        assertEquals(next, adapter.getData().get(0).getFileName());
    }

    @Test
    public void aCgiAlbumShowsEachFilesTimeAndLength() throws Exception {
        showsEachFilesTimeAndLength("Brave6 Plus");
    }

    @Test
    public void anAppSetAlbumShowsEachFilesTimeAndLength() throws Exception {
        showsEachFilesTimeAndLength("Brave8_V77");
    }

    private void showsEachFilesTimeAndLength(String model) throws Exception {
        // Set before openAlbum so the album's first listing already goes through this model's
        // camera.
        camera.model = model;
        // A third file with a length of 31 seconds, so at least one row has a length to check.
        camera.addFile(new CameraStandIn.CameraFile("DCIM/100MEDIA/VID_0003.MP4", 4096, "2024/05/02 08:30:00", 31));
        RecyclerView list = openAlbum(model);
        BaseQuickAdapter<MediaBean, ?> adapter = (BaseQuickAdapter<MediaBean, ?>) list.getAdapter();
        for (int i = 0; i < adapter.getData().size(); i++) {
            MediaBean media = adapter.getData().get(i);
            // each file is named by its plain name, without its folder
            CameraStandIn.CameraFile file = camera.files.values().stream().filter(f -> f.name().equals(media.getFileName())).findFirst().get();
            // The camera gives seconds and the entry holds milliseconds: 10 s on the camera
            // becomes 10000.
            assertEquals(file.createdSeconds() * 1000, media.getDate());
            // Only the added 31-second file has its length text checked.
            if (file.durationSeconds == 31) {
                TextView length = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.item_media_duration);
                // 31 seconds must read exactly "00:  00:  31", with two spaces after each colon.
                assertEquals("00:  00:  31", length.getText().toString());
            }
        }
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
        RecyclerView list = openAlbum(model);
        DeviceAlbumActivity activity = controller.get();
        BaseQuickAdapter<MediaBean, ?> adapter = (BaseQuickAdapter<MediaBean, ?>) list.getAdapter();
        // Both counts are still equal after listing, which shows that opening the album deleted
        // nothing.
        assertEquals(files, adapter.getData().size());
        assertEquals(files, camera.files.size());

        choose(activity, list);
        tapOnScreen(activity.findViewById(R.id.iv_delete));
        confirm();
        assertTrue(waitFor(() -> adapter.getData().size() == files - 1));
        // The camera itself lost the file, not only the album row.
        assertEquals(files - 1, camera.files.size());
    }

    @Test
    public void downloadsTheChosenFile() throws Exception {
        // The media read permissions are granted before the album opens, so the download button
        // runs with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        RecyclerView list = openAlbum("Brave6 Pro");
        DeviceAlbumActivity activity = controller.get();
        BaseQuickAdapter<MediaBean, ?> adapter = (BaseQuickAdapter<MediaBean, ?>) list.getAdapter();

        choose(activity, list);
        tapOnScreen(activity.findViewById(R.id.iv_download));
        Intent downloads = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadManagerActivity.class.getName(), downloads.getComponent().getClassName());
        // Unchecked cast of the serialized extra back to the list of tasks the album put into it.
        List<DownloadTask> tasks = (List<DownloadTask>) downloads.getSerializableExtra("DOWNLOAD_TASK");
        // One task, because choose picks only the first row.
        assertEquals(1, tasks.size());
        // That task is the row at position 0.
        assertEquals(adapter.getData().get(0).getFileName(), tasks.get(0).getMediaBean().getFileName());
    }

    /** Opens the album of the model's camera and waits until it lists every file on the card; returns its list. */
    private RecyclerView openAlbum(String model) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceAlbumActivity.class)
                .putExtra("DEVICE_MODE", model);
        // setup() takes the screen through create, start and resume, so the list is already laid
        // out when it is looked up.
        controller = Robolectric.buildActivity(DeviceAlbumActivity.class, intent).setup();
        RecyclerView list = controller.get().findViewById(R.id.rv_media);
        BaseQuickAdapter<MediaBean, ?> adapter = (BaseQuickAdapter<MediaBean, ?>) list.getAdapter();
        assertTrue(waitFor(() -> adapter.getData().size() == camera.files.size()));
        return list;
    }

    /** Enters the select mode through its button and chooses the first file. */
    private static void choose(DeviceAlbumActivity activity, RecyclerView list) {
        tapOnScreen(activity.findViewById(R.id.iv_select_menu));
        tapOnScreen(list.findViewHolderForAdapterPosition(0).itemView);
        // The delete button shows only once select mode is on and a row is chosen.
        assertTrue(activity.findViewById(R.id.iv_delete).isShown());
    }

    /** Confirms the delete dialog that shows. */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the positive button posted, before the caller
        // starts waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
