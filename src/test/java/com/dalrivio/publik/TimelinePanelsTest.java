/*
 * Each test opens the editor on two pictures through the entry screen, then drives one panel by
 * its buttons and reads what it left in the shared editor session or the editor's volume
 * controller. Voice-over tests share a helper that grants the microphone permission, scrolls the
 * panel's timeline to the start time, begins recording, supplies the recorded length through
 * Robolectric's metadata shadow and stops at the stop time. The graffiti test draws one stroke
 * with synthetic touch events, then confirms and closes the panel.
 */
package com.dalrivio.publik;

import static com.dalrivio.publik.EditorTestHelper.editFromEntry;
import static com.dalrivio.publik.EditorTestHelper.panelView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalrivio.publik.fragment.AudioFragment;
import com.dalrivio.publik.fragment.AudioInfo;
import com.dalrivio.publik.fragment.MusicEffectFragment;
import com.dalrivio.publik.model.GraffitiInfo;
import com.dalrivio.publik.ui.PaintView;
import com.dalrivio.publik.widgets.TimelineHorizontalScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import unnamed.EditorSession;

/**
 * The timeline panels (voice-over, stickers, graffiti, subtitles) opened from the editing screen's
 * menu, each laying its items on the edit's own data.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelinePanelsTest {
    private VideoEditActivity editor;

    @Before
    public void openEditorFromEntry() throws IOException {
        editor = editFromEntry("a.png", "b.png");
    }

    /** Opens the voice-over panel and records from start (the timeline scrolled there) to stop. */
    private void recordVoiceOver(int start, int stop) throws IOException {
        // The microphone permission is granted on the shadow application before the panel opens,
        // and the first add click is then expected to start recording.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        editor.findViewById(R.id.btnAudio).performClick();
        AudioFragment panel = (AudioFragment) editor.getSupportFragmentManager().findFragmentById(R.id.flPanel);
        TimelineHorizontalScrollView timeline = (TimelineHorizontalScrollView) panelView(editor, R.id.priview_subtitle_line);
        // A scroll position stands for a time: scrolling to the position for start must read back
        // exactly start as progress, e.g. 1000 ms.
        timeline.scrollTo(timeline.getPositionForTime(start), 0);
        assertEquals(start, timeline.getProgress());
        panelView(editor, R.id.btn_add_item).performClick();
        assertTrue(panel.recording);
        // The microphone's file holds the recorded length.
        new FileOutputStream(panel.recordFile).close();
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(panel.recordFile.getPath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(stop - start));
        // The playhead moves to stop before the second add click ends the recording there.
        editor.seekTo(stop);
        panelView(editor, R.id.btn_add_item).performClick();
    }

    @Test
    public void audioPanelRecordsVoiceOverFromPlayheadToStop() throws IOException {
        recordVoiceOver(1000, 2500);

        List<AudioInfo> saved = EditorSession.getInstance().getAudioInfos();
        assertEquals(1, saved.size());
        // The saved recording's times are the helper's start and stop.
        assertEquals(1000, saved.get(0).getStartRecordTime());
        assertEquals(2500, saved.get(0).getEndRecordTime());
        panelView(editor, R.id.btnRight).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.llMenu).getVisibility());
        // Reopened on the clip, its Sound effect opens the sound effect panel.
        editor.findViewById(R.id.btnAudio).performClick();
        // 1500 ms is inside the 1000 to 2500 ms recording; the looper is drained so the seek's
        // effect on the reopened panel has run before the sound effect button is clicked.
        editor.seekTo(1500);
        shadowOf(Looper.getMainLooper()).idle();
        panelView(editor, R.id.preview_sound_effect).performClick();
        assertTrue(editor.getSupportFragmentManager().findFragmentById(R.id.flPanel) instanceof MusicEffectFragment);
    }

    @Test
    public void audioPanelBackAsksAndTakesTheRecordingOff() throws IOException {
        recordVoiceOver(500, 2000);
        assertEquals(1, EditorSession.getInstance().getAudioInfos().size());
        // Back with a recording asks first; the positive button confirms, the recording is removed
        // and the menu bar returns.
        editor.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, EditorSession.getInstance().getAudioInfos().size());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.llMenu).getVisibility());
    }

    @Test
    public void graffitiPanelLaysDrawingFromPlayhead() {
        editor.seekTo(1000);
        editor.findViewById(R.id.btnGraffiti).performClick();
        panelView(editor, R.id.btn_add_item).performClick();
        PaintView canvas = editor.findViewById(R.id.paintView);
        assertEquals(View.VISIBLE, canvas.getVisibility());
        long now = SystemClock.uptimeMillis();
        // One stroke from (10, 10) through (60, 40) to (90, 40), all three events with the same
        // timestamp.
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60, 40, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 90, 40, 0));
        // The drawing is confirmed, then the panel, before the list is read.
        panelView(editor, R.id.btnSure).performClick();
        panelView(editor, R.id.btnRight).performClick();

        List<GraffitiInfo> drawings = editor.volumeController.getGraffitiList();
        assertEquals(1, drawings.size());
        // A drawing lasts 3 s from the playhead.
        assertEquals(1000, drawings.get(0).getTimelineFrom());
        assertEquals(4000, drawings.get(0).getTimelineTo());
        // The saved path holds a non-empty drawing file.
        assertTrue(new File(drawings.get(0).getPath()).length() > 0);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.llMenu).getVisibility());
    }
}
