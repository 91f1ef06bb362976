package com.dalrivio.lite;

import static com.dalrivio.publik.EditorTestHelper.openEditor;
import static com.dalrivio.publik.EditorTestHelper.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dalrivio.publik.MoreMusicActivity;
import com.dalrivio.publik.VideoEditActivity;
import com.dalrivio.publik.model.AudioMusicInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * E3: the green-screen screen opens from the editing screen with its media; picking the phone's
 * music opens the music screen, and the music it hands back is named on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoMattingTest {

    @Test
    public void localMusicIsPickedForTheMatting() throws Exception {
        String picture = picture("green.png");
        VideoEditActivity editor = openEditor(List.of(picture));
        editor.findViewById(com.dalrivio.publik.R.id.btnMatting).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        VideoMattingActivity matting = Robolectric.buildActivity(VideoMattingActivity.class, intent).setup().get();
        assertFalse(matting.isFinishing());

        matting.findViewById(R.id.btnMusic).performClick();
        matting.findViewById(R.id.music_local).performClick();
        Intent pick = shadowOf(matting).getNextStartedActivity();
        assertEquals(MoreMusicActivity.class.getName(), pick.getComponent().getClassName());

        AudioMusicInfo song = new AudioMusicInfo(picture, "Song", 0, 3000, 3000);
        shadowOf(matting).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("musicinfo.....", song).putExtra("_local_music_type", 0));
        assertEquals("Song", ((TextView) matting.findViewById(R.id.tv_music_name)).getText().toString());
    }
}
