/*
 * Opens the music album from the editor and checks that it receives the editor's paths and closes
 * at the licence check. The second test fills the EditorSession singleton, which both the editor
 * and the album reach through getInstance. It drives the album through setup and destroy, then
 * runs the looper so work posted on destroy completes. Afterwards it checks the session's panels
 * and duration, and the draft saved by the editor's btnRight, which must still hold what was
 * added.
 */
package com.dalrivio.lite.demo;

import static com.dalrivio.publik.EditorTestHelper.openEditor;
import static com.dalrivio.publik.EditorTestHelper.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alvaza.AlvaZa;
import com.alvaza.models.MediaObject;
import com.dalrivio.pro.api.SdkEntry;
import com.dalrivio.publik.R;
import com.dalrivio.publik.VideoEditActivity;
import com.dalrivio.publik.model.CollageInfo;
import com.dalrivio.publik.model.MOInfo;
import com.dalrivio.publik.model.ShortVideoInfoImp;
import com.dalrivio.publik.model.StickerInfo;
import com.dalrivio.publik.model.WordInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import unnamed.EditorSession;

/**
 * The music album opens from the editing screen's menu with the editor's media; the engine's
 * licence is refused, so it closes before building its preview, as the other lite screens do.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicAlbumTest {

    @Test
    public void musicAlbumOpensWithTheEditorsMedia() throws Exception {
        // A single generated picture is the whole media list.
        List<String> paths = List.of(picture("album.png"));
        VideoEditActivity editor = openEditor(paths);

        editor.findViewById(R.id.btnMusicAlbum).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(MusicAlbumActivity.class.getName(), intent.getComponent().getClassName());
        // List equality compares the paths element by element, in order. The album must therefore
        // get exactly the editor's paths.
        assertEquals(paths, intent.getStringArrayListExtra("extra_media_list"));

        MusicAlbumActivity album = Robolectric.buildActivity(MusicAlbumActivity.class, intent).setup().get();
        assertFalse(AlvaZa.isInitialized());
        // The album closes because the engine was never initialized, as the assertion above
        // confirms.
        assertTrue(album.isFinishing());
    }

    @Test
    public void editorFindsItsEditAsItLeftItWhenTheAlbumCloses() throws Exception {
        VideoEditActivity editor = openEditor("album.png");
        // What the panels keep: a picture in picture, a sticker, a subtitle and a mosaic box.
        EditorSession session = EditorSession.getInstance();
        // Adding to the list returned by getCollageList changes the session directly, since there
        // is no separate setter call.
        session.getCollageList().add(new CollageInfo(new MediaObject(editor, picture("pip.png")), null, null));
        session.saveStickers(List.of(new StickerInfo()));
        session.setWordInfos(List.of(new WordInfo()));
        session.setMosaics(List.of(new MOInfo()));
        // The duration is recorded before the album opens so it can be compared after the album is
        // destroyed.
        int duration = session.getDuration();

        // The album closes at the licence check and empties the session as it is destroyed.
        editor.findViewById(R.id.btnMusicAlbum).performClick();
        // The controller is kept, rather than just the activity, so that the album's destroy step
        // can be driven explicitly.
        ActivityController<MusicAlbumActivity> album = Robolectric.buildActivity(MusicAlbumActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup();
        assertTrue(album.get().isFinishing());
        // destroy runs the album's onDestroy, and idle runs anything it posted, before the session
        // is read.
        album.destroy();
        shadowOf(Looper.getMainLooper()).idle();

        // Each panel must still hold exactly the one item added above.
        assertEquals(1, session.getCollageList().size());
        assertEquals(1, session.getStickers().size());
        assertEquals(1, session.getWordInfos().size());
        assertEquals(1, session.getMosaics().size());
        assertEquals(duration, session.getDuration());
        // btnRight saves the edit as a draft. The first entry of SdkEntry.getDraftList is then
        // read, and the cast assumes it is a ShortVideoInfoImp.
        editor.findViewById(R.id.btnRight).performClick();
        EditorSession kept = ((ShortVideoInfoImp) SdkEntry.getDraftList(editor).get(0)).getSession();
        // The draft's session must carry the same four panels, one item each.
        assertEquals(1, kept.getCollageList().size());
        assertEquals(1, kept.getStickers().size());
        assertEquals(1, kept.getWordInfos().size());
        assertEquals(1, kept.getMosaics().size());
    }
}
