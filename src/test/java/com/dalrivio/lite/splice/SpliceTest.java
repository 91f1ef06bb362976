/*
 * Builds SpliceActivity either from the intent the editing screen starts or from a hand-made media
 * list. It drives the mode list, the proportion and border panels, the colour strip through raw
 * window touches, a rotation and a trim, and reads the activity's fields after each step. Saving
 * is expected to fail with export_failed and leave the activity open, while each item's show rect
 * has already been set.
 */
package com.dalrivio.lite.splice;

import static com.dalrivio.publik.EditorTestHelper.await;
import static com.dalrivio.publik.EditorTestHelper.openEditor;
import static com.dalrivio.publik.EditorTestHelper.picture;
import static com.dalrivio.publik.EditorTestHelper.sceneThroughParcel;
import static com.dalrivio.publik.EditorTestHelper.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.MediaObject;
import com.dalrivio.lite.R;
import com.dalrivio.publik.VideoEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Splice opens from the editing screen's menu on its two pictures; the mode, proportion and
 * border panels (a colour chosen where it shows) and a picture's rotation change the frame, and the
 * save hands the export each picture's cell of the frame and stops at the engine's licence with a
 * message.
 */
@RunWith(RobolectricTestRunner.class)
public class SpliceTest {

    /**
     * Events go to the root view so normal dispatch routes them to the view under the point. Each
     * call reads the clock for the down time and puts the event time after that many milliseconds
     * later. Callers pass rising offsets so the parts of a drag arrive in order.
     */
    private static void touch(View window, int action, float x, float y, long after) {
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + after, action, x, y, 0));
    }

    @Test
    public void twoPicturesSplicedAndSaveRefused() throws Exception {
        VideoEditActivity editor = openEditor(List.of(picture("a.png"), picture("b.png")));
        editor.findViewById(R.id.btnSplice).performClick();
        SpliceActivity splice = Robolectric.buildActivity(SpliceActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        assertEquals(2, splice.spliceFrame.getChildCount());
        assertEquals(LinearLayout.HORIZONTAL, splice.spliceFrame.getOrientation());

        RecyclerView modes = splice.findViewById(R.id.recyclerView);
        modes.measure(0, 0);
        modes.layout(0, 0, 1000, 200);
        modes.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(LinearLayout.VERTICAL, splice.spliceFrame.getOrientation());
        splice.findViewById(R.id.rbProportion169).performClick();
        assertEquals(16 / 9f, splice.proportion, 0.001f);
        assertEquals(Color.WHITE, ((TextView) splice.findViewById(R.id.rbProportion169)).getCurrentTextColor());

        splice.findViewById(R.id.rbSpliceBorder).performClick();
        SpliceBorderFragment border = (SpliceBorderFragment) splice.getSupportFragmentManager().findFragmentById(R.id.splicePanel);
        // The listener is called directly with progress 100 and fromUser true instead of dragging
        // the seek bar; at that value the border scale reads 0.85.
        border.progressListener.onProgressChanged(border.seekBar, 100, true);
        assertEquals(0.85f, splice.borderScale, 0.001f);
        // The colour strip fits its row; a drag brings its last colour into view, and a tap there
        // chooses it.
        shadowOf(Looper.getMainLooper()).idle();
        // Positions are read after idling, so layout is done; the strip must fit inside the
        // window's width, and y is its vertical middle.
        View strip = border.colorScroll, window = strip.getRootView();
        int[] at = new int[2];
        strip.getLocationInWindow(at);
        assertTrue(at[0] + strip.getWidth() <= window.getWidth());
        float y = at[1] + strip.getHeight() / 2f;
        // A drag from the strip's right edge to its left edge scrolls it. The last colour's window
        // x is then its item rect centre, plus the strip's window x, minus the scroll. That x must
        // fall before the strip's right edge, so the tap lands on a visible colour.
        touch(window, MotionEvent.ACTION_DOWN, at[0] + strip.getWidth() - 1, y, 0);
        touch(window, MotionEvent.ACTION_MOVE, at[0] + 1, y, 100);
        touch(window, MotionEvent.ACTION_UP, at[0] + 1, y, 200);
        int last = border.colorScroll.colors.length - 1;
        float x = at[0] + border.colorScroll.itemRects[last].centerX() - strip.getScrollX();
        assertTrue(x < at[0] + strip.getWidth());
        touch(window, MotionEvent.ACTION_DOWN, x, y, 300);
        touch(window, MotionEvent.ACTION_UP, x, y, 300);
        assertEquals(border.colorScroll.colors[last], splice.getBorderColor());

        // Clicking the first cell selects it, which turns the rotate button white before the
        // rotation.
        splice.spliceFrame.getChildAt(0).performClick();
        assertEquals(Color.WHITE, ((TextView) splice.findViewById(R.id.edit_rotate)).getCurrentTextColor());
        splice.findViewById(R.id.edit_rotate).performClick();
        // The 32x18 picture stands upright in its cell, and the cell stays inside the frame's border.
        ImageView cell = (ImageView) splice.spliceFrame.getChildAt(0);
        // The test polls for the drawable before measuring the rotated picture.
        await(() -> cell.getDrawable() != null);
        assertTrue(cell.getDrawable().getIntrinsicHeight() > cell.getDrawable().getIntrinsicWidth());
        // The cell's bounds are mapped through its view matrix and offset by its position, giving
        // frame coordinates. The result must have a width and lie inside the frame's padding,
        // where the border begins.
        RectF drawn = new RectF(0, 0, cell.getWidth(), cell.getHeight());
        cell.getMatrix().mapRect(drawn);
        drawn.offset(cell.getLeft(), cell.getTop());
        LinearLayout frame = splice.spliceFrame;
        assertTrue(drawn.width() > 0 && new RectF(frame.getPaddingLeft(), frame.getPaddingTop(),
                frame.getWidth() - frame.getPaddingRight(), frame.getHeight() - frame.getPaddingBottom()).contains(drawn));

        splice.findViewById(R.id.btnRight).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(splice.getString(R.string.export_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(splice.isFinishing());
        // The export was handed each picture's cell of the 16:9 frame, one above the other inside the border.
        RectF top = splice.items.get(0).getMediaObject().getShowRectF();
        RectF bottom = splice.items.get(1).getMediaObject().getShowRectF();
        // The top cell starting at 0.2 and the bottom cell ending at 0.8 leave equal margins above
        // and below, and the equal heights split the space between them.
        assertEquals(0.1125f, top.left, 0.001f);
        assertEquals(0.2f, top.top, 0.001f);
        assertEquals(top.bottom - top.top, bottom.bottom - bottom.top, 0.001f);
        assertEquals(0.8f, bottom.bottom, 0.001f);
    }

    @Test
    public void trimmedVideoComesBackToItsItem() throws Exception {
        // Built straight from an extra_media_list intent holding a 4000 video and a picture,
        // without the editing screen; only a video item shows edit_trim.
        SpliceActivity splice = Robolectric.buildActivity(SpliceActivity.class, new Intent().putStringArrayListExtra(
                "extra_media_list", new ArrayList<>(List.of(video("clip.mp4", 4000), picture("a.png"))))).setup().get();
        splice.spliceFrame.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, splice.findViewById(R.id.edit_trim).getVisibility());
        splice.findViewById(R.id.edit_trim).performClick();
        Intent clip = shadowOf(splice).getNextStartedActivity();
        // The clip screen (closed by the engine's licence) trims its own copy of the video, as
        // across screens, and hands it back.
        MediaObject trimmed = sceneThroughParcel(clip).getAllMedia().get(0);
        trimmed.setTimeRange(1, 2.5f);
        shadowOf(splice).receiveResult(clip, 713,
                new Intent().putParcelableArrayListExtra("edit_result", new ArrayList<>(List.of(trimmed))));

        MediaObject media = splice.items.get(0).getMediaObject();
        assertEquals(1f, media.getTrimStart(), 0.001f);
        assertEquals(2.5f, media.getTrimEnd(), 0.001f);
    }
}
