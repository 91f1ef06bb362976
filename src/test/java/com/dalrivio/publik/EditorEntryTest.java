/*
 * Runs the editor's entry paths against an album of its own: picking from the album opens the
 * editor with the picked files, the engine refuses to start without a licence, and the preview
 * builds its scenes while its player stays idle. AlbumProvider is registered under MediaStore's
 * authority, so the picker's queries read the rows setUp puts in its static lists. Those lists
 * outlive a single test, which is why setUp clears and refills them each time.
 */
package com.dalrivio.publik;

import static com.dalrivio.publik.EditorTestHelper.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.widget.GridView;
import android.widget.SeekBar;

import com.alvaza.AlvaZa;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.models.internal.CoreConfig;
import com.dalrivio.api.BaseSdkEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.SdkManager;

/**
 * The editor's entry (album -> picker -> editor) and its preview, with media made here.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorEntryTest {

    /** The phone's album: one row a file, as MediaStore answers. */
    public static class AlbumProvider extends ContentProvider {
        /**
         * Each row is path, date modified, duration, the order query reads them in.
         */
        static final List<Object[]> images = new ArrayList<>();
        static final List<Object[]> videos = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // The uri's path chooses videos or images, so one provider answers both tables.
            for (Object[] row : uri.getPath().contains("video") ? videos : images) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Each requested column gets the matching row field; any column besides data,
                    // date modified and duration gets null.
                    values[i] = MediaStore.MediaColumns.DATA.equals(projection[i]) ? row[0]
                            : MediaStore.MediaColumns.DATE_MODIFIED.equals(projection[i]) ? row[1]
                            : MediaStore.MediaColumns.DURATION.equals(projection[i]) ? row[2] : null;
                }
                cursor.addRow(values);
            }
            // Rows keep list order, since the sort argument is ignored.
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only query answers; the other methods report nothing done.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The two pictures made in setUp; the pick test expects them back in the order tapped.
     */
    private String older;
    private String newer;

    @Before
    public void setUp() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        older = picture("older.png");
        newer = picture("newer.png");
        AlbumProvider.images.clear();
        AlbumProvider.videos.clear();
        // Four rows: the older image at 100, a missing file at 300, the newer video at 200 lasting
        // 4000 ms, and a zero-duration video at 400.
        AlbumProvider.images.add(new Object[]{older, 100L, null});
        // gone.jpg is never written, so the picker must leave it out.
        AlbumProvider.images.add(new Object[]{new File(app.getFilesDir(), "gone.jpg").getPath(), 300L, null});
        AlbumProvider.videos.add(new Object[]{newer, 200L, 4000L});
        // A video without a duration is left out.
        AlbumProvider.videos.add(new Object[]{older, 400L, 0L});
        Robolectric.setupContentProvider(AlbumProvider.class, MediaStore.AUTHORITY);
        // The picker needs these read permissions to see the album.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
    }

    /** The picker's grid once its page has listed the album. */
    static GridView grid(SelectMediaActivity picker) throws InterruptedException {
        // Tries up to 100 times, 50 ms apart, idling the main looper each round, until the grid
        // has an adapter with at least one item.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            GridView grid = picker.findViewById(R.id.gridVideosSelector);
            if (grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() > 0) {
                return grid;
            }
            Thread.sleep(50);
        }
        // On timeout it returns the grid as it is, and the assertions then report the failure.
        return picker.findViewById(R.id.gridVideosSelector);
    }

    static void tap(GridView grid, int position) {
        // Builds a new item view for the position and clicks it, selecting that item.
        grid.getAdapter().getView(position, null, grid).performClick();
    }

    @Test
    public void albumPickOpensEditorWithPickedMedia() throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain host activity opens the picker for a result.
        BaseSdkEntry.selectMedia(host, 102, true);
        Intent pickerIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(SelectMediaActivity.class.getName(), pickerIntent.getComponent().getClassName());

        SelectMediaActivity picker = Robolectric.buildActivity(SelectMediaActivity.class, pickerIntent).setup().get();
        GridView list = grid(picker);
        // Only existing files, newest first.
        assertEquals(2, list.getAdapter().getCount());
        // The older picture is tapped before the newer video, so pick order differs from grid
        // order.
        tap(list, 1);
        tap(list, 0);
        picker.findViewById(R.id.btnRight).performClick();

        ArrayList<String> expected = new ArrayList<>(Arrays.asList(older, newer));
        // The result lists paths in tap order, not grid order.
        assertEquals(expected, shadowOf(picker).getResultIntent().getStringArrayListExtra("album_result"));
        // Besides its result, the picker starts the editor with the same list and finishes.
        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(expected, editor.getStringArrayListExtra("param_list_path"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void engineStartsOnlyThroughItsLicenceCheckWhichRefuses() {
        Application app = RuntimeEnvironment.getApplication();
        // As the app starts it.
        SdkManager.INSTANCE.init(app, "YOUR_APP_ID", "YOUR_APP_SECRET");
        // The app's SDK init leaves the entry uninitialized.
        assertFalse(BaseSdkEntry.isInitialized());
        try {
            // A direct engine init throws SecurityException with a message naming the licence.
            AlvaZa.init(app, new CoreConfig(app.getFilesDir().getPath(), "YOUR_APP_ID", "YOUR_APP_SECRET", null, false));
            fail("the engine accepted no licence");
        } catch (SecurityException expected) {
            assertTrue(expected.getMessage().contains("licence"));
        }
        assertFalse(AlvaZa.isInitialized());
        try {
            // An editor built on an uninitialized engine throws IllegalStateException.
            new EnhanceVideoEditor();
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void previewBuildsScenesButEngineLicenceKeepsPlayerIdle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPreviewActivity.class)
                .putExtra("action_path", older);
        ActivityController<VideoPreviewActivity> controller = Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup();
        VideoPreviewActivity preview = controller.get();

        assertFalse(AlvaZa.isInitialized());
        assertNotNull(preview.virtualVideo);
        // One path gives one scene, built even though the engine never started.
        assertEquals(1, preview.virtualVideo.getScenes().size());
        // The engine refused to build, so the player never prepared.
        assertEquals(100, ((SeekBar) preview.findViewById(R.id.sbEditor)).getMax());
        assertFalse(preview.playerView.isPlaying());
        // Takes the activity through pause, stop and destroy so it is torn down.
        controller.pause().stop().destroy();
    }
}
