package com.dalrivio.publik;

import static com.altavan.sportdv.CameraTestHelper.tapOnScreen;
import static com.dalrivio.publik.EditorTestHelper.editFromEntry;
import static com.dalrivio.publik.EditorTestHelper.panelView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.alvaza.models.DewatermarkObject;
import com.dalrivio.publik.model.MOInfo;
import com.dalrivio.publik.ui.edit.ThumbNailLines;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

import unnamed.EditorSession;

/**
 * The mosaic panel, opened from the editing screen: a box added at the playhead is kept in the
 * edit's session and put on its video; reopened, the panel shows a kept box on its timeline, where
 * a tap picks it and Delete takes it out of the edit. A kept box covers its range on the video, also
 * in the edit's draft opened again, and is drawn where it was moved.
 */
@RunWith(RobolectricTestRunner.class)
public class MosaicPanelTest {

    @Test
    public void mosaicBoxAddedAndKept() throws IOException {
        VideoEditActivity editor = editFromEntry("a.png", "b.png");

        editor.findViewById(R.id.btnMosaic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View panel = editor.findViewById(R.id.flPanel);
        // The current and total times stand apart.
        assertTrue(panel.findViewById(R.id.tv_total_duration).getLeft() > panel.findViewById(R.id.tvAddProgress).getRight());
        panel.findViewById(R.id.btn_add_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Another kind of box stays on the video.
        panel.findViewById(R.id.rb_blur).performClick();
        // The new box's range is kept, then every box is committed.
        panel.findViewById(R.id.btnSure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        panel.findViewById(R.id.btnSure).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<MOInfo> mosaics = EditorSession.getInstance().getMosaics();
        assertEquals(1, mosaics.size());
        assertEquals(DewatermarkObject.Type.blur, mosaics.get(0).getObject().getType());
        assertEquals(editor.virtualVideo.getDewatermarks().get(0), mosaics.get(0).getObject());
        assertNull(editor.findViewById(R.id.flPanel).findViewById(R.id.btn_add_item));
    }

    @Test
    public void keptBoxPickedOnTimelineAndDeleted() throws IOException {
        VideoEditActivity editor = editFromEntry("a.png", "b.png");
        editor.findViewById(R.id.btnMosaic).performClick();
        panelView(editor, R.id.btn_add_item).performClick();
        panelView(editor, R.id.btnSure).performClick();
        panelView(editor, R.id.btnSure).performClick();

        editor.findViewById(R.id.btnMosaic).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ThumbNailLines lines = (ThumbNailLines) panelView(editor, R.id.subline_view);
        assertTrue(lines.getWidth() > 0);
        Rect box = lines.getData().get(0).getRect();
        assertTrue(box.width() > 0 && box.right <= lines.getWidth());
        // a tap on the box's place on the timeline picks it
        int[] at = new int[2];
        lines.getLocationInWindow(at);
        View root = editor.getWindow().getDecorView();
        float x = (at[0] + box.left + Math.min(at[0] + box.right, root.getWidth())) / 2f, y = at[1] + lines.getHeight() / 2f;
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        tapOnScreen(panelView(editor, R.id.btn_del_item));
        tapOnScreen(panelView(editor, R.id.btnSure));

        assertTrue(EditorSession.getInstance().getMosaics().isEmpty());
        assertTrue(editor.virtualVideo.getDewatermarks().isEmpty());
    }

    @Test
    public void keptBoxCoversItsRangeOnTheVideoAndInItsDraft() throws IOException {
        VideoEditActivity editor = editFromEntry("a.png", "b.png");
        editor.seekTo(500);
        editor.findViewById(R.id.btnMosaic).performClick();
        panelView(editor, R.id.btn_add_item).performClick();
        panelView(editor, R.id.btnSure).performClick();
        panelView(editor, R.id.btnSure).performClick();

        MOInfo kept = EditorSession.getInstance().getMosaics().get(0);
        DewatermarkObject box = editor.virtualVideo.getDewatermarks().get(0);
        assertEquals(500, kept.getStart());
        assertEquals(0.5f, box.getTimelineFrom(), 0.001);
        assertEquals(kept.getEnd() / 1000f, box.getTimelineTo(), 0.001);
        // Next keeps the edit as a draft, which lays the box on the video it is opened on again.
        editor.findViewById(R.id.btnRight).performClick();
        VideoEditActivity again = Robolectric.buildActivity(VideoEditActivity.class, editor.getIntent()).setup().get();
        DewatermarkObject reopened = again.virtualVideo.getDewatermarks().get(0);
        assertEquals(0.5f, reopened.getTimelineFrom(), 0.001);
        assertEquals(box.getTimelineTo(), reopened.getTimelineTo(), 0.001);
    }

    @Test
    public void movedBoxIsDrawnWhereItWasMoved() throws IOException {
        VideoEditActivity editor = editFromEntry("a.png", "b.png");
        View preview = editor.findViewById(R.id.flWatermark), root = editor.getWindow().getDecorView();
        editor.findViewById(R.id.btnMosaic).performClick();
        panelView(editor, R.id.btn_add_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The new box stands in the middle of the preview as the panel leaves it.
        int[] at = new int[2];
        preview.getLocationInWindow(at);
        float x = at[0] + preview.getWidth() / 2f, y = at[1] + preview.getHeight() / 2f;
        // A finger drags the box up and to the left; it is kept.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x - 30, y - 20, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, x - 30, y - 20, 0));
        panelView(editor, R.id.btnSure).performClick();
        panelView(editor, R.id.btnSure).performClick();

        RectF kept = EditorSession.getInstance().getMosaics().get(0).getShowRectF();
        assertEquals(0.5f - 30f / preview.getWidth(), kept.centerX(), 0.001);
        assertEquals(kept, editor.virtualVideo.getDewatermarks().get(0).getMORectF());
        editor.findViewById(R.id.btnRight).performClick();
        VideoEditActivity again = Robolectric.buildActivity(VideoEditActivity.class, editor.getIntent()).setup().get();
        assertEquals(kept, again.virtualVideo.getDewatermarks().get(0).getMORectF());
    }
}
