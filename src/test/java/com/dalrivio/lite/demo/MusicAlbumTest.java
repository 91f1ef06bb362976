package com.dalrivio.lite.demo;

import static com.dalrivio.publik.EditorTestHelper.openEditor;
import static com.dalrivio.publik.EditorTestHelper.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alvaza.AlvaZa;
import com.dalrivio.publik.R;
import com.dalrivio.publik.VideoEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * E4: the music album opens from the editing screen's menu with the editor's media; the engine's
 * licence is refused, so it closes before building its preview, as the other lite screens do.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicAlbumTest {

    @Test
    public void musicAlbumOpensWithTheEditorsMedia() throws Exception {
        List<String> paths = List.of(picture("album.png"));
        VideoEditActivity editor = openEditor(paths);

        editor.findViewById(R.id.btnMusicAlbum).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(MusicAlbumActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(paths, intent.getStringArrayListExtra("extra_media_list"));

        MusicAlbumActivity album = Robolectric.buildActivity(MusicAlbumActivity.class, intent).setup().get();
        assertFalse(AlvaZa.isInitialized());
        assertTrue(album.isFinishing());
    }
}
