package com.dalrivio.lite.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.alvaza.AlvaZa;
import com.dalrivio.publik.R;
import com.dalrivio.publik.VideoEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * E4: the music album opens from the editing screen's menu with the editor's media; the engine's
 * licence is refused, so it closes before building its preview, as the other lite screens do.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicAlbumTest {

    @Test
    public void musicAlbumOpensWithTheEditorsMedia() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getPath());
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoEditActivity.class)
                        .putStringArrayListExtra(VideoEditActivity.PARAM_LIST_PATH, paths)).setup().get();

        editor.findViewById(R.id.btnMusicAlbum).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(MusicAlbumActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(paths, intent.getStringArrayListExtra("extra_media_list"));

        MusicAlbumActivity album = Robolectric.buildActivity(MusicAlbumActivity.class, intent).setup().get();
        assertFalse(AlvaZa.isInitialized());
        assertTrue(album.isFinishing());
    }
}
