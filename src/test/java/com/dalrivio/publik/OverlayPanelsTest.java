/*
 * Checks the background panel against a fresh editor made from two pictures before each test. In
 * the first test, opening the panel puts a frame for the current scene's media over the preview.
 * Dragging that frame moves the media's rectangle by the drag over the overlay's width. Tapping a
 * colour in the strip recolours the current scene, and confirming with All checked applies that
 * colour to every scene, closes the panel and clears the overlay. The second test shows that
 * opening and confirming without a change keeps the scene's colour.
 */
package com.dalrivio.publik;

import static com.dalrivio.publik.EditorTestHelper.editFromEntry;
import static com.dalrivio.publik.EditorTestHelper.panelView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.publik.model.ExtSceneParam;
import com.dalrivio.publik.ui.ColorDragScrollView;
import com.dalrivio.publik.ui.DragMediaView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/**
 * The panels that place media and backgrounds over the preview, opened from the editing screen
 * and changing the edit's own scenes.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayPanelsTest {
    private VideoEditActivity editor;

    @Before
    public void openEditorFromEntry() throws IOException {
        editor = editFromEntry("a.png", "b.png");
    }

    /**
     * Sends one touch event whose down time and event time are both the current uptime, which is
     * enough for these views.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void backgroundColourForAllScenesAndMediaFrameMoved() {
        editor.findViewById(R.id.btnBackground).performClick();
        MediaObject media = editor.getCurrentScene().getAllMedia().get(0);
        // A copy keeps the starting rectangle to compare with after the drag.
        RectF placed = new RectF(media.getShowRectF());

        // The media's frame over the preview, dragged right by 20 px.
        ViewGroup overlay = editor.findViewById(R.id.flWatermark);
        // The media's frame is the overlay's last child.
        DragMediaView frame = (DragMediaView) overlay.getChildAt(overlay.getChildCount() - 1);
        touch(frame, MotionEvent.ACTION_DOWN, frame.getCenter().x, frame.getCenter().y);
        touch(frame, MotionEvent.ACTION_MOVE, frame.getCenter().x + 20, frame.getCenter().y);
        touch(frame, MotionEvent.ACTION_UP, frame.getCenter().x, frame.getCenter().y);
        // The shown rectangle is kept as a fraction of the overlay, so 20 px on a 1000 px overlay
        // moves its left edge by 0.02.
        assertEquals(placed.left + 20f / overlay.getWidth(), media.getShowRectF().left, 0.01);

        // The third colour, for every scene.
        ColorDragScrollView colours = (ColorDragScrollView) panelView(editor, R.id.cds_color);
        // itemRects holds each colour's place in the strip, and x is the centre of the third.
        int x = colours.itemRects[2].centerX();
        touch(colours, MotionEvent.ACTION_DOWN, x, 5);
        touch(colours, MotionEvent.ACTION_UP, x, 5);
        // A tap in the strip recolours the current scene at once, before any confirm.
        assertEquals(colours.colors[2], editor.getCurrentScene().getBackgroundColor());
        ((CheckBox) panelView(editor, R.id.cb_All)).setChecked(true);
        // With All checked, confirming applies the colour to every scene and closes the panel.
        panelView(editor, R.id.ivSure).performClick();

        assertNull(panelView(editor, R.id.cds_color));
        for (Scene scene : editor.virtualVideo.getScenes()) {
            assertEquals(colours.colors[2], scene.getBackgroundColor());
            // Each scene's tag keeps the colour as well.
            assertEquals(colours.colors[2], ((ExtSceneParam) scene.getTag()).getColor());
        }
        // The overlay is still laid out, so the zero child count below means its frames were
        // removed.
        assertNotEquals(0, overlay.getWidth());
        assertEquals(0, overlay.getChildCount());
    }

    @Test
    public void backgroundOpenedAndKeptChangesNothing() {
        // The colour before opening, which neither opening nor confirming may change.
        int colour = editor.getCurrentScene().getBackgroundColor();
        editor.findViewById(R.id.btnBackground).performClick();
        assertEquals(colour, editor.getCurrentScene().getBackgroundColor());

        panelView(editor, R.id.ivSure).performClick();
        assertNull(panelView(editor, R.id.cds_color));
        assertEquals(colour, editor.getCurrentScene().getBackgroundColor());
    }
}
