/*
 * Checks the gallery's video page against a fake media store holding three video rows, of which
 * only one should be listed. The provider's static row lists are cleared and refilled, the
 * provider is registered under the media store authority, and video read permission is granted
 * before the page is attached. The page fills its adapter asynchronously, so the test alternates
 * short real sleeps with idling the main looper until a row appears. Then it lays out the grid,
 * taps the first cell and checks what the listener received.
 */
package com.dalrivio.publik;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.fragment.VideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.GalleryItem;

/**
 * The gallery's video page lists the phone's videos that exist and have a length, and tells its
 * listener of the one tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryPagesTest {
    @Test
    public void videoPageListsPlayableVideosAndTellsTheTap() throws IOException, InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        File clip = new File(app.getFilesDir(), "clip.mp4");
        // Writes 16 zero bytes so the clip exists and is not empty.
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[16]);
        }
        // These lists are static and shared with other tests, so rows left from an earlier test
        // would otherwise be listed here too.
        EditorEntryTest.AlbumProvider.images.clear();
        EditorEntryTest.AlbumProvider.videos.clear();
        EditorEntryTest.AlbumProvider.videos.add(new Object[]{clip.getPath(), 100L, 5000L});
        // Reuses the existing file but carries 0 where the first row has 5000, so this row has no
        // length and must be dropped.
        EditorEntryTest.AlbumProvider.videos.add(new Object[]{clip.getPath(), 90L, 0L});
        // Points at a file that is never written, so this row must be dropped as well.
        EditorEntryTest.AlbumProvider.videos.add(new Object[]{new File(app.getFilesDir(), "gone.mp4").getPath(), 80L, 5000L});
        Robolectric.setupContentProvider(EditorEntryTest.AlbumProvider.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoFragment page = VideoFragment.newInstance();
        List<GalleryItem> tapped = new ArrayList<>();
        page.setItemClickListener(tapped::add);
        // commitNow attaches the page at once, so its adapter and view exist before the polling
        // below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // At most 250 rounds of 20 ms, about five seconds, and it stops as soon as one row is
        // loaded.
        for (int i = 0; i < 250 && page.galleryAdapter.getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, page.galleryAdapter.getItemCount());

        RecyclerView grid = page.galleryView;
        // The grid has no children until it is measured and laid out, and getChildAt(0) needs one.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(0).performClick();
        assertEquals(1, tapped.size());
        // The tapped item is the row with a length, which is the only one kept.
        assertEquals(clip.getPath(), tapped.get(0).image.getDataPath());
    }
}
