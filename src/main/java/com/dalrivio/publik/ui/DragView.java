/*
 * Keeps the picture's place as a centre in fractions of the parent, plus a size factor, an angle
 * and a mirror, and turns these into pixels only when drawing. A drag shifts the centre by the
 * finger's pixel movement divided by the parent size. The TouchListener hears of every step and of
 * the lift, and moveCenter tells it the same way for moves made by code. getShowRectF derives the
 * fractional rectangle, and onDraw scales it back by parentSize, so both rely on that array
 * holding the current width and height.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.alvaza.models.FlipType;

/**
 * A picture placed over the preview (the watermark): dragged by a finger, sized (disf: times the
 * thumbnail's own size), rotated and mirrored. Its place is a fraction of the view (0..1).
 */
public class DragView extends View {
    public interface TouchListener {
        void onDragChanged(DragView dragView);

        void onDragFinished(DragView dragView);
    }

    public interface DelListener {
        void onDelete(DragView dragView);
    }

    public interface MirrorListener {
        void onMirror(DragView dragView, FlipType flipType);
    }

    private Bitmap bitmap;
    private int rotateAngle;
    private float disf;
    /**
     * Width at index 0 and height at index 1. The caller's array is kept, not copied, so writing
     * new sizes into it changes later drags and drawing without any setter.
     */
    private final int[] parentSize;
    /**
     * Copied from the argument, so later changes to the caller's point do not move the picture;
     * drags and moveCenter change this copy in place.
     */
    private final PointF center;
    private FlipType flipType;
    private boolean control;
    private TouchListener touchListener;
    private DelListener delListener;
    private MirrorListener mirrorListener;
    private final PointF lastTouch = new PointF();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public DragView(Context context, int rotateAngle, float disf, int[] parentSize, PointF center,
                    String thumbPath, FlipType flipType) {
        super(context);
        this.rotateAngle = rotateAngle;
        this.disf = disf;
        this.parentSize = parentSize;
        this.center = new PointF(center.x, center.y);
        this.flipType = flipType;
        setThumbPath(thumbPath, false);
    }

    public void setThumbPath(String thumbPath, boolean redraw) {
        // BitmapFactory.decodeFile returns null for a file it cannot decode, which hides the
        // picture just as a null path does.
        bitmap = thumbPath == null ? null : BitmapFactory.decodeFile(thumbPath);
        if (redraw) {
            invalidate();
        }
    }

    /** Whether the frame around the picture shows. */
    public void setControl(boolean control) {
        this.control = control;
        invalidate();
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setDelListener(DelListener delListener) {
        this.delListener = delListener;
    }

    public void setMirrorListener(MirrorListener mirrorListener) {
        this.mirrorListener = mirrorListener;
    }

    public int getRotateAngle() {
        return rotateAngle;
    }

    public void setAngle(int angle) {
        rotateAngle = angle;
        invalidate();
    }

    public float getDisf() {
        return disf;
    }

    public void setSize(float disf) {
        this.disf = disf;
        invalidate();
    }

    public FlipType getFlipType() {
        return flipType;
    }

    public void setFlipType(FlipType flipType) {
        this.flipType = flipType;
        invalidate();
    }

    /** Moves the picture's centre to a point (fractions of the view). */
    public void moveCenter(PointF point) {
        center.set(point.x, point.y);
        invalidate();
        if (touchListener != null) {
            touchListener.onDragChanged(this);
        }
    }

    /** Where the picture is, unrotated, as fractions of the view; empty without a picture. */
    public RectF getShowRectF() {
        // Without a bitmap, or before the parent has a positive size, there is nothing to place,
        // and this return also avoids dividing by zero below.
        if (bitmap == null || parentSize[0] <= 0 || parentSize[1] <= 0) {
            return new RectF();
        }
        // Half sizes in fractions: a 200 by 100 bitmap at disf 0.5 in a 1000 by 500 parent gives
        // 0.05 each way, so centre (0.5, 0.5) yields (0.45, 0.45, 0.55, 0.55).
        float halfWidth = bitmap.getWidth() * disf / parentSize[0] / 2;
        float halfHeight = bitmap.getHeight() * disf / parentSize[1] / 2;
        return new RectF(center.x - halfWidth, center.y - halfHeight, center.x + halfWidth, center.y + halfHeight);
    }

    /** The rectangle the media is shown in (the same place). */
    public RectF getSrcRectF() {
        return getShowRectF();
    }

    public void release() {
        // After this, onDraw draws nothing and getShowRectF is empty until setThumbPath loads
        // another picture.
        bitmap = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every action returns true, so the view takes the whole gesture wherever it starts inside
        // it; touches are not tested against the picture's rectangle.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch.set(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                // The pixel movement becomes a fraction: 50 pixels to the right in a
                // 1000-pixel-wide parent adds 0.05 to the centre's x.
                center.offset((event.getX() - lastTouch.x) / parentSize[0], (event.getY() - lastTouch.y) / parentSize[1]);
                lastTouch.set(event.getX(), event.getY());
                invalidate();
                if (touchListener != null) {
                    touchListener.onDragChanged(this);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (touchListener != null) {
                    touchListener.onDragFinished(this);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        RectF rect = getShowRectF();
        // Back to pixels; the example rectangle becomes (450, 225, 550, 275).
        RectF dest = new RectF(rect.left * parentSize[0], rect.top * parentSize[1], rect.right * parentSize[0], rect.bottom * parentSize[1]);
        canvas.save();
        // Rotation and mirroring both pivot on the rectangle's centre, so the picture turns in
        // place. Flip types other than horizontal and vertical draw it unmirrored.
        canvas.rotate(rotateAngle, dest.centerX(), dest.centerY());
        if (flipType == FlipType.FLIP_TYPE_HORIZONTAL) {
            canvas.scale(-1, 1, dest.centerX(), dest.centerY());
        } else if (flipType == FlipType.FLIP_TYPE_VERTICAL) {
            canvas.scale(1, -1, dest.centerX(), dest.centerY());
        }
        canvas.drawBitmap(bitmap, null, dest, paint);
        canvas.restore();
        if (control) {
            Paint frame = new Paint();
            frame.setStyle(Paint.Style.STROKE);
            frame.setColor(Color.WHITE);
            canvas.save();
            // The frame is rotated but not mirrored, because mirroring a rectangle about its own
            // centre leaves it the same.
            canvas.rotate(rotateAngle, dest.centerX(), dest.centerY());
            canvas.drawRect(dest, frame);
            canvas.restore();
        }
    }
}
