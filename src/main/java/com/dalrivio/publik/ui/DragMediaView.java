/*
 * Keeps a media frame as a centre, a base size, a scale (disf) and an angle, and lets touches
 * change them. ACTION_DOWN picks the delete, mirror or turn handle or the frame body by
 * hit-testing in the frame's unrotated space. ACTION_MOVE then moves the centre, or scales and
 * turns about it. onDraw draws the same unrotated frame on a canvas turned by the angle, so the
 * drawn handles and the touched handles line up. Callers read the result through getSrcRectF,
 * getRotateAngle, getDisf and getFlipType.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.alvaza.models.FlipType;

/**
 * The frame of a media placed over the preview (picture in picture, a scene's media over its
 * background): dragged by a finger, turned and sized by its corner handle, mirrored by its mirror
 * handle, deleted by its delete button. The media itself is drawn by the player; the frame
 * reports where it is (fractions of the parent) and its angle.
 */
public class DragMediaView extends View {
    public interface TouchListener {
        void onTouchMove();

        void onTouchUp();
    }

    public interface OnDeleteListener {
        void onDelete(DragMediaView dragMediaView);

        /** A touch outside the frame. */
        default void onCancel() {
        }

        /** The frame's add button. */
        default void onAdd() {
        }
    }

    public interface MirrorListener {
        void onMirror(DragMediaView dragMediaView, FlipType flipType);
    }

    /**
     * The drag mode chosen on ACTION_DOWN and kept until the finger lifts.
     */
    private static final int NONE = 0, MOVE = 1, TURN = 2;

    /**
     * Width and height in pixels, used only to turn the frame into fractions; the caller's array
     * itself is kept, not copied.
     */
    private final int[] parentSize;
    private final PointF center;
    private final float baseWidth;
    private final float baseHeight;
    private float rotateAngle;
    /**
     * Scale over the base size; it starts at 1 and is only multiplied during a turn drag.
     */
    private float disf = 1f;
    private FlipType flipType;
    private boolean control;
    private boolean showControl;
    private boolean deleteButton;
    private TouchListener touchListener;
    private OnDeleteListener delListener;
    private MirrorListener mirrorListener;
    private final float handleRadius;
    private final PointF lastTouch = new PointF();
    private int mode = NONE;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * @param angle      the frame's angle in degrees
     * @param parentSize the parent's width and height in pixels
     * @param rect       the unrotated frame in pixels
     */
    public DragMediaView(Context context, float angle, int[] parentSize, Rect rect, FlipType flipType) {
        super(context);
        this.rotateAngle = angle;
        this.parentSize = parentSize;
        this.center = new PointF(rect.exactCenterX(), rect.exactCenterY());
        this.baseWidth = rect.width();
        this.baseHeight = rect.height();
        this.flipType = flipType;
        // 12 dp in pixels, for example 24 px at density 2; handles are hit within 1.5 times this.
        handleRadius = 12 * context.getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
        handlePaint.setColor(Color.WHITE);
    }

    /** Whether the frame shows and takes touches. */
    public void setControl(boolean control) {
        this.control = control;
        invalidate();
    }

    /** Whether the turn and mirror handles show. */
    public void setShowControl(boolean showControl) {
        this.showControl = showControl;
        invalidate();
    }

    /** Whether the delete button shows. */
    public void setCDeleBtn(boolean deleteButton) {
        this.deleteButton = deleteButton;
        invalidate();
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setDelListener(OnDeleteListener delListener) {
        this.delListener = delListener;
    }

    public void setMirrorListener(MirrorListener mirrorListener) {
        this.mirrorListener = mirrorListener;
    }

    /**
     * Truncates toward zero, so 45.7 gives 45 and -45.7 gives -45.
     */
    public int getRotateAngle() {
        return (int) rotateAngle;
    }

    public void setAngle(int angle) {
        rotateAngle = angle;
        invalidate();
    }

    /** The frame's size over its size when it was made. */
    public float getDisf() {
        return disf;
    }

    public FlipType getFlipType() {
        return flipType;
    }

    public void setFlipType(FlipType flipType) {
        this.flipType = flipType;
        invalidate();
    }

    /** The frame's centre in pixels. */
    public Point getCenter() {
        return new Point((int) center.x, (int) center.y);
    }

    /** The unrotated frame as fractions of the parent. */
    public RectF getSrcRectF() {
        RectF rect = frameRect();
        // A parent with no size yields an empty rectangle instead of dividing by zero.
        if (parentSize[0] <= 0 || parentSize[1] <= 0) {
            return new RectF();
        }
        // For example, a 1000 x 500 parent and a frame from (100,50) to (300,150) give (0.1, 0.1,
        // 0.3, 0.3); the angle is not applied.
        return new RectF(rect.left / parentSize[0], rect.top / parentSize[1],
                rect.right / parentSize[0], rect.bottom / parentSize[1]);
    }

    public void recycle() {
        touchListener = null;
        delListener = null;
        mirrorListener = null;
    }

    private RectF frameRect() {
        // The base size times disf, kept centred, so a frame 200 wide at disf 1.5 is 300 wide.
        float halfWidth = baseWidth * disf / 2;
        float halfHeight = baseHeight * disf / 2;
        return new RectF(center.x - halfWidth, center.y - halfHeight, center.x + halfWidth, center.y + halfHeight);
    }

    /** A touch point turned back into the frame's unrotated space. */
    private PointF unrotate(float x, float y) {
        // Rotating by the negative angle about the centre undoes the canvas turn in onDraw: at
        // 90°, a touch 10 px below the centre maps to 10 px right of it.
        double radians = Math.toRadians(-rotateAngle);
        float dx = x - center.x;
        float dy = y - center.y;
        return new PointF((float) (center.x + dx * Math.cos(radians) - dy * Math.sin(radians)),
                (float) (center.y + dx * Math.sin(radians) + dy * Math.cos(radians)));
    }

    private boolean near(PointF point, float x, float y) {
        return Math.hypot(point.x - x, point.y - y) <= handleRadius * 1.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With control off the view takes no touches, so they pass to the views below.
        if (!control) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                RectF rect = frameRect();
                PointF local = unrotate(event.getX(), event.getY());
                lastTouch.set(event.getX(), event.getY());
                // Handles are tested in this order, so on a small frame where two overlap, the
                // earlier one wins; delete and mirror act at once on the down and start no drag.
                if (deleteButton && near(local, rect.left, rect.top)) {
                    mode = NONE;
                    if (delListener != null) {
                        delListener.onDelete(this);
                    }
                } else if (showControl && near(local, rect.right, rect.top)) {
                    mode = NONE;
                    // Toggles between horizontal and none; any other flip type becomes horizontal.
                    flipType = flipType == FlipType.FLIP_TYPE_HORIZONTAL ? FlipType.FLIP_TYPE_NONE : FlipType.FLIP_TYPE_HORIZONTAL;
                    invalidate();
                    if (mirrorListener != null) {
                        mirrorListener.onMirror(this, flipType);
                    }
                } else if (showControl && near(local, rect.right, rect.bottom)) {
                    mode = TURN;
                } else if (rect.contains(local.x, local.y)) {
                    mode = MOVE;
                } else {
                    mode = NONE;
                    if (delListener != null) {
                        delListener.onCancel();
                    }
                    // Because this view does not take the down, it gets none of the rest of the
                    // gesture, and the touch falls through after onCancel.
                    return false;
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    // Moves by the step since the last event; lastTouch is updated below, so the
                    // steps add up to the whole drag, with no clamping to the parent.
                    center.offset(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                } else if (mode == TURN) {
                    double before = Math.hypot(lastTouch.x - center.x, lastTouch.y - center.y);
                    double after = Math.hypot(event.getX() - center.x, event.getY() - center.y);
                    // Scales by the ratio of the distances from the centre, so going from 100 px
                    // to 150 px multiplies disf by 1.5; a last touch exactly on the centre skips
                    // scaling to avoid dividing by zero.
                    if (before > 0) {
                        disf *= (float) (after / before);
                    }
                    // Adds the change in the touch's direction from the centre, so moving from
                    // straight right to straight below adds 90°.
                    rotateAngle += (float) Math.toDegrees(Math.atan2(event.getY() - center.y, event.getX() - center.x)
                            - Math.atan2(lastTouch.y - center.y, lastTouch.x - center.x));
                } else {
                    // In NONE mode a move changes nothing, and lastTouch stays at the down point.
                    return true;
                }
                lastTouch.set(event.getX(), event.getY());
                invalidate();
                if (touchListener != null) {
                    touchListener.onTouchMove();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends the drag the same way a lift does, and both report onTouchUp.
                mode = NONE;
                if (touchListener != null) {
                    touchListener.onTouchUp();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A hidden frame draws nothing, matching onTouchEvent, which ignores touches.
        if (!control) {
            return;
        }
        RectF rect = frameRect();
        // The save and restore keep the turn from reaching anything drawn after this view.
        canvas.save();
        canvas.rotate(rotateAngle, center.x, center.y);
        canvas.drawRect(rect, framePaint);
        // Handles are drawn where ACTION_DOWN looks for them: delete at left-top, mirror at
        // right-top and turn at right-bottom.
        if (deleteButton) {
            canvas.drawCircle(rect.left, rect.top, handleRadius, handlePaint);
        }
        if (showControl) {
            canvas.drawCircle(rect.right, rect.top, handleRadius, handlePaint);
            canvas.drawCircle(rect.right, rect.bottom, handleRadius, handlePaint);
        }
        canvas.restore();
    }
}
