/*
 * Checks the editor's music panel against a session whose sound list is emptied before each test.
 * In the first test the playhead is at 1 s when Add is tapped. pickMusic then answers the music
 * screen the panel started with a 10 s song trimmed to 1..4 s, so the sound is kept from 1000 to
 * 1000 + (4000 − 1000) = 4000 ms. Deleting it with the playhead at 2 s empties the list. The
 * second test scans a folder for a song with an upper-case extension. The third shows that Add is
 * refused when the playhead is too close to the edit's end.
 */
package com.dalrivio.publik;

import static com.dalrivio.publik.EditorTestHelper.editFromEntry;
import static com.dalrivio.publik.EditorTestHelper.panelView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.dalrivio.publik.model.AudioMusicInfo;
import com.dalrivio.publik.model.SoundInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.EditorSession;
import unnamed.MediaFileList;

/**
 * The music panel, opened from the editing screen's menu: a picked music is laid on the edit from
 * the playhead for its trimmed length and kept in the edit's sounds.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPanelTest {
    private Application app;
    private VideoEditActivity editor;

    @Before
    public void openEditorFromEntry() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // The session is a singleton shared by all tests, so sounds from earlier tests would
        // otherwise be counted.
        EditorSession.getInstance().saveSounds(new ArrayList<>());
        editor = editFromEntry("a.png", "b.png");
    }

    /** Picks a music of 10 s trimmed to 1..4 s in the music screen the panel opened. */
    private void pickMusic() throws IOException {
        // The panel's Add started the music screen for a result, and the test answers it instead
        // of running that screen.
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(MoreMusicActivity.class.getName(), picker.getComponent().getClassName());
        File song = new File(app.getFilesDir(), "song.mp3");
        // Creates an empty file so that the path exists.
        new FileOutputStream(song).close();
        // An audio file, which no picture decoder reads.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Gives the retriever a duration of 10000 ms for the song's path.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(song.getPath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        // A 10 s song named "Song", trimmed to 1000..4000 ms.
        AudioMusicInfo music = new AudioMusicInfo(song.getPath(), "Song", 1000, 4000, 10000);
        // The result is sent with the request intent, so the editor takes it as the answer to the
        // panel's request.
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("musicinfo.....", music));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void musicPanelLaysPickedMusicFromPlayhead() throws IOException {
        editor.seekTo(1000);
        editor.findViewById(R.id.btnMusic).performClick();
        panelView(editor, R.id.btn_add_item).performClick();
        pickMusic();

        List<SoundInfo> sounds = EditorSession.getInstance().getSounds();
        assertEquals(1, sounds.size());
        assertEquals("Song", sounds.get(0).getName());
        assertEquals(1000, sounds.get(0).getStart());
        assertEquals(4000, sounds.get(0).getEnd());
        // The trim bounds are kept apart from where the sound lies on the edit, and here they
        // match because the playhead was at 1000.
        assertEquals(1000, sounds.get(0).getTrmeStart());
        assertEquals(4000, sounds.get(0).getTrmeEnd());

        // Deleting the sound under the playhead takes it off the edit.
        editor.seekTo(2000);
        // The playhead at 2000 lies within 1000..4000, so this sound is the one under it.
        panelView(editor, R.id.btn_del_item).performClick();
        assertTrue(EditorSession.getInstance().getSounds().isEmpty());
    }

    @Test
    public void folderScanFindsSongWhoseNameHasCapitals() throws IOException {
        File folder = new File(app.getFilesDir(), "Music");
        folder.mkdirs();
        File song = new File(folder, "Song.MP3");
        // An empty file with an upper-case extension, which the scan must still match.
        new FileOutputStream(song).close();
        MediaFileList list = new MediaFileList(app);
        list.scan(3, new ArrayList<>(List.of(folder.getPath())));
        assertEquals(1, list.size());
        // The listed path is compared with the canonical form of the song's path.
        assertEquals(song.getCanonicalPath(), list.get(0).getPath());
    }

    @Test
    public void musicCannotStartInTheEdgeBeforeTheEnd() {
        int duration = editor.getDuration();
        // Within a twentieth of the edit (at most 500 ms) of its end nothing may be added.
        editor.seekTo(duration - Math.min(duration / 20, 500) + 50);
        editor.findViewById(R.id.btnMusic).performClick();
        panelView(editor, R.id.btn_add_item).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // Either nothing was started or it was not the music screen.
        assertTrue(started == null || !MoreMusicActivity.class.getName().equals(started.intent.getComponent().getClassName()));
        assertEquals(app.getString(R.string.add_video_between_failed), ShadowToast.getTextOfLatestToast());
    }
}
