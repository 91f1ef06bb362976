/*
 * Adds three round handles and its own touch handling to the shared crop view. A press picks one
 * mode by hit-testing the handles in a fixed order, then the box. Moves then resize from the
 * right-bottom corner, shift the box through moveBy, or pass the finger's place to the
 * OsdListener. A drag ends with onCropEnd, while delete and edit fire only when the finger lifts
 * over the same handle it went down on. crop is compared straight with touch coordinates, so it is
 * held in view pixels here.
 */
package com.dalrivio.lite.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.MotionEvent;

import com.dalrivio.publik.crop.CropView;

import java.util.ArrayList;
import java.util.List;

/**
 * The watermark box over the preview: moved by a finger inside it and sized by its right-bottom
 * handle; its left-top handle deletes it and its right-top handle edits it. A touch outside the
 * box is reported with its place (to pick the box under it). It is drawn and reported as the
 * editor's crop box is.
 */
public class OSDCropView extends CropView {
    public interface TouchListener {
        void onCropStart();

        void onCropMove();

        void onCropEnd();
    }

    public interface EdgeListener {
        /** The edit handle was tapped. */
        void onEdgeAdd();

        /** The delete handle was tapped. */
        void onDelete();
    }

    public interface OsdListener {
        void onOsdStart(float touchedX, float touchedY);

        void onOsdMove(float touchedX, float touchedY);
    }

    /**
     * DELETE and EDIT ignore moves and act only on release; NONE is set only once a gesture ends.
     */
    private static final int NONE = 0, MOVE = 1, SCALE = 2, DELETE = 3, EDIT = 4, OUTSIDE = 5;

    /** The handles: 0 delete (left-top), 1 edit (right-top), 2 size (right-bottom). */
    public final List<Drawable> handles = new ArrayList<>();
    private int mode = NONE;
    private TouchListener touchListener;
    private EdgeListener edgeListener;
    private OsdListener osdListener;

    public OSDCropView(Context context) {
        super(context, 12);
        // One oval handle per colour, in the handles' order: red for delete, green for edit, blue
        // for size.
        for (int color : new int[]{Color.RED, Color.GREEN, Color.BLUE}) {
            ShapeDrawable handle = new ShapeDrawable(new OvalShape());
            handle.getPaint().setColor(color);
            handles.add(handle);
        }
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setEdgeListener(EdgeListener edgeListener) {
        this.edgeListener = edgeListener;
    }

    public void setisOSDListener(OsdListener osdListener) {
        this.osdListener = osdListener;
    }

    private boolean near(float x, float y, float px, float py) {
        // A touch counts as on a handle within one and a half handle radii of that corner.
        return Math.hypot(x - px, y - py) <= handleRadius * 1.5f;
    }

    private int hitMode(float x, float y) {
        // Checked in this order, so where handles overlap on a small box, delete beats edit, edit
        // beats size, and any handle beats moving the inside.
        if (near(x, y, crop.left, crop.top)) {
            return DELETE;
        } else if (near(x, y, crop.right, crop.top)) {
            return EDIT;
        } else if (near(x, y, crop.right, crop.bottom)) {
            return SCALE;
        } else if (crop.contains(x, y)) {
            return MOVE;
        }
        return OUTSIDE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = hitMode(x, y);
                // lastTouch keeps the previous point, so each move step is the change since the
                // last event.
                lastTouch.set(x, y);
                // Touches outside the box go only to osdListener. touchListener hears a start only
                // for MOVE and SCALE, not for the delete or edit handles.
                if (mode == OUTSIDE) {
                    if (osdListener != null) {
                        osdListener.onOsdStart(x, y);
                    }
                } else if ((mode == MOVE || mode == SCALE) && touchListener != null) {
                    touchListener.onCropStart();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastTouch.x;
                float dy = y - lastTouch.y;
                lastTouch.set(x, y);
                if (mode == OUTSIDE) {
                    if (osdListener != null) {
                        osdListener.onOsdMove(x, y);
                    }
                    return true;
                }
                if (mode == MOVE) {
                    moveBy(dx, dy);
                } else if (mode == SCALE) {
                    // The box stays at least three handle radii wide and high, and its
                    // right-bottom corner stays within bounds; the left and top edges don't move.
                    // Example: radius 10, left 100, right 140, dx -30 gives max(130, 110) = 130.
                    float minSize = handleRadius * 3;
                    crop.right = Math.min(bounds.right, Math.max(crop.left + minSize, crop.right + dx));
                    crop.bottom = Math.min(bounds.bottom, Math.max(crop.top + minSize, crop.bottom + dy));
                } else {
                    return true;
                }
                invalidate();
                if (touchListener != null) {
                    touchListener.onCropMove();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The press's mode is kept for the checks below, and mode is reset before any
                // listener runs.
                int upMode = mode;
                mode = NONE;
                // Only an ACTION_UP over the same mode as the press counts as a tap, and a cancel
                // never does. A press on the delete handle dragged into the box hits MOVE on
                // release, so nothing is deleted.
                boolean tapped = event.getActionMasked() == MotionEvent.ACTION_UP && hitMode(x, y) == upMode;
                // A MOVE or SCALE gesture always ends with onCropEnd, even on cancel and even if
                // the finger never moved.
                if (upMode == MOVE || upMode == SCALE) {
                    if (touchListener != null) {
                        touchListener.onCropEnd();
                    }
                } else if (tapped && upMode == DELETE && edgeListener != null) {
                    edgeListener.onDelete();
                } else if (tapped && upMode == EDIT && edgeListener != null) {
                    edgeListener.onEdgeAdd();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The parent draws the box first, so the handles are painted on top of it.
        super.onDraw(canvas);
        // The corners follow the handles' order, and each handle is looked up by the same index,
        // so the list must not hold more than three handles.
        float[][] corners = {{crop.left, crop.top}, {crop.right, crop.top}, {crop.right, crop.bottom}};
        for (int i = 0; i < handles.size(); i++) {
            // Centres and radius are cut to whole pixels because Drawable.setBounds takes ints.
            int cx = (int) corners[i][0];
            int cy = (int) corners[i][1];
            int r = (int) handleRadius;
            handles.get(i).setBounds(cx - r, cy - r, cx + r, cy + r);
            handles.get(i).draw(canvas);
        }
    }
}
