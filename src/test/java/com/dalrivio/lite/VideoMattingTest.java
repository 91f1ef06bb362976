/*
 * Opens the matting screen either from the editor's recorded intent or from a hand-made intent. It
 * then checks three things: screens created without usable media finish during creation, a served
 * background can be chosen, and picked music reaches the screen. Every test gets a fresh
 * BackendServer through the @Before and @After pair, so served backgrounds exist while the screen
 * loads them. Results from the music screen are delivered with receiveResult, which passes the
 * given intent and code to the screen's result handling as if the music screen had closed.
 */
package com.dalrivio.lite;

import static com.dalrivio.publik.EditorTestHelper.await;
import static com.dalrivio.publik.EditorTestHelper.openEditor;
import static com.dalrivio.publik.EditorTestHelper.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.altavan.backend.BackendServer;
import com.dalrivio.publik.MoreMusicActivity;
import com.dalrivio.publik.VideoEditActivity;
import com.dalrivio.publik.model.AudioMusicInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.MattingBgItem;

/**
 * The green-screen screen opens from the editing screen with its media; picking the phone's
 * music opens the music screen, and the music it hands back is named on the screen; the background
 * list shows the resource server's backgrounds after its two built-in rows.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoMattingTest {
    /**
     * Shared by the tests of one run. It is started before each test and closed after each, so
     * every test sees a newly started server.
     */
    private BackendServer backend;

    @Before
    public void startBackend() {
        backend = new BackendServer().start();
    }

    @After
    public void stopBackend() {
        backend.close();
    }

    @Test
    public void servedBackgroundIsListedAndSet() throws Exception {
        VideoEditActivity editor = openEditor("screen.png");
        editor.findViewById(com.dalrivio.publik.R.id.btnMatting).performClick();
        VideoMattingActivity matting = Robolectric.buildActivity(VideoMattingActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        // The item count is two built-in rows plus the served backgrounds. Five items therefore
        // means three served ones, and the first served one sits at index 2.
        await(() -> matting.bgAdapter.getItemCount() == 5);
        MattingBgItem served = matting.bgAdapter.getItemAt(2);
        assertEquals("Backgrounds 3", served.getName());

        // A measure spec of 0 means UNSPECIFIED with size 0 in both directions. The explicit
        // 1000x200 layout is what gives the list room to bind the holder at position 2.
        matting.recyclerView.measure(0, 0);
        matting.recyclerView.layout(0, 0, 1000, 200);
        matting.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        // bgMedia is set only once the clicked background is ready, which happens asynchronously.
        // Only then does the scene carry its path.
        await(() -> matting.bgMedia != null);
        assertEquals(served.getLocalPath(), matting.sceneParam.getBgPath());
    }

    @Test
    public void screenWithoutMediaCloses() {
        // The intent has no extras, so there is no media list. The screen is expected to be
        // finishing straight after onCreate.
        VideoMattingActivity matting = Robolectric.buildActivity(VideoMattingActivity.class).create().get();
        assertTrue(matting.isFinishing());
    }

    @Test
    public void screenWhoseMediaIsGoneCloses() {
        // This path is given under the media key but has no file behind it. The screen must treat
        // it the same as having no media.
        Intent intent = new Intent().putStringArrayListExtra("extra_media_list",
                new ArrayList<>(List.of("/sdcard/DCIM/deleted.mp4")));
        VideoMattingActivity matting = Robolectric.buildActivity(VideoMattingActivity.class, intent).create().get();
        assertTrue(matting.isFinishing());
    }

    @Test
    public void localMusicIsPickedForTheMatting() throws Exception {
        String picture = picture("green.png");
        VideoEditActivity editor = openEditor(List.of(picture));
        editor.findViewById(com.dalrivio.publik.R.id.btnMatting).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        VideoMattingActivity matting = Robolectric.buildActivity(VideoMattingActivity.class, intent).setup().get();
        // A real picture from the editor keeps the screen open, unlike the two tests above.
        assertFalse(matting.isFinishing());

        matting.findViewById(R.id.btnMusic).performClick();
        // The music button opens a menu, and its local entry starts the music screen for a result.
        matting.findViewById(R.id.music_local).performClick();
        Intent pick = shadowOf(matting).getNextStartedActivity();
        assertEquals(MoreMusicActivity.class.getName(), pick.getComponent().getClassName());

        // The song's path reuses the picture file. Only the name is checked on the screen
        // afterwards.
        AudioMusicInfo song = new AudioMusicInfo(picture, "Song", 0, 3000, 3000);
        // The extra keys must match the ones the screen reads. The music is delivered as the
        // result of the exact intent recorded for the pick.
        shadowOf(matting).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("musicinfo.....", song).putExtra("_local_music_type", 0));
        assertEquals("Song", ((TextView) matting.findViewById(R.id.tv_music_name)).getText().toString());
    }
}
