package com.dalrivio.publik.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A box over the preview, moved by a finger inside it and sized by its corners; the area around
 * it is shaded. The box is reported as fractions of the bounds it was given.
 */
public class CropView extends View {
    public interface TouchListener {
        void onMove();

        void onTouchDown();

        void onTouchUp();
    }

    private static final int NONE = 0, MOVE = 1, LEFT_TOP = 2, RIGHT_TOP = 3, RIGHT_BOTTOM = 4, LEFT_BOTTOM = 5;

    protected final RectF crop = new RectF();
    protected final RectF bounds = new RectF();
    private int shadowColor = 0x99000000;
    private boolean drawSelectionFrame = true;
    private TouchListener touchListener;
    protected final float handleRadius;
    protected final PointF lastTouch = new PointF();
    private int mode = NONE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropView(Context context) {
        this(context, 16);
    }

    /** A box whose corner handles are handleDp (dp) in radius. */
    protected CropView(Context context, int handleDp) {
        super(context);
        handleRadius = handleDp * context.getResources().getDisplayMetrics().density;
    }

    public void setOverlayShadowColor(int color) {
        shadowColor = color;
        invalidate();
    }

    /** Whether the box's frame and corners are drawn. */
    public void setEnableDrawSelectionFrame(boolean enable) {
        drawSelectionFrame = enable;
        invalidate();
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * Shows the box rect (pixels) within bounds (pixels), the preview this view covers as its
     * caller last read its size; angle is the picture's turn, which the box does not follow.
     */
    public void applyCropRect(RectF rect, RectF bounds, int angle) {
        this.bounds.set(bounds);
        crop.set(rect);
        fitTo(getWidth(), getHeight());
        invalidate();
    }

    /** The preview's size changes as the panel under it is laid out: the box keeps its place in it. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        fitTo(w, h);
    }

    /** Lays the bounds on this view's w x h, the box at the same fractions of them. */
    private void fitTo(int w, int h) {
        if (w > 0 && h > 0 && bounds.width() > 0 && bounds.height() > 0) {
            RectF f = getCropF();
            bounds.set(0, 0, w, h);
            crop.set(f.left * w, f.top * h, f.right * w, f.bottom * h);
        }
    }

    /** The box as fractions of its bounds. */
    public RectF getCropF() {
        if (bounds.width() <= 0 || bounds.height() <= 0) {
            return new RectF();
        }
        return new RectF((crop.left - bounds.left) / bounds.width(), (crop.top - bounds.top) / bounds.height(),
                (crop.right - bounds.left) / bounds.width(), (crop.bottom - bounds.top) / bounds.height());
    }

    private boolean near(float x, float y, float px, float py) {
        return Math.hypot(x - px, y - py) <= handleRadius;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (near(x, y, crop.left, crop.top)) {
                    mode = LEFT_TOP;
                } else if (near(x, y, crop.right, crop.top)) {
                    mode = RIGHT_TOP;
                } else if (near(x, y, crop.right, crop.bottom)) {
                    mode = RIGHT_BOTTOM;
                } else if (near(x, y, crop.left, crop.bottom)) {
                    mode = LEFT_BOTTOM;
                } else if (crop.contains(x, y)) {
                    mode = MOVE;
                } else {
                    mode = NONE;
                    return false;
                }
                lastTouch.set(x, y);
                if (touchListener != null) {
                    touchListener.onTouchDown();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastTouch.x;
                float dy = y - lastTouch.y;
                lastTouch.set(x, y);
                float minSize = handleRadius * 2;
                if (mode == MOVE) {
                    moveBy(dx, dy);
                } else if (mode == LEFT_TOP || mode == LEFT_BOTTOM) {
                    crop.left = Math.max(bounds.left, Math.min(crop.right - minSize, crop.left + dx));
                } else if (mode == RIGHT_TOP || mode == RIGHT_BOTTOM) {
                    crop.right = Math.min(bounds.right, Math.max(crop.left + minSize, crop.right + dx));
                }
                if (mode == LEFT_TOP || mode == RIGHT_TOP) {
                    crop.top = Math.max(bounds.top, Math.min(crop.bottom - minSize, crop.top + dy));
                } else if (mode == LEFT_BOTTOM || mode == RIGHT_BOTTOM) {
                    crop.bottom = Math.min(bounds.bottom, Math.max(crop.top + minSize, crop.bottom + dy));
                }
                invalidate();
                if (touchListener != null) {
                    touchListener.onMove();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                if (touchListener != null) {
                    touchListener.onTouchUp();
                }
                return true;
            default:
                return true;
        }
    }

    /** Moves the box, kept within its bounds. */
    protected void moveBy(float dx, float dy) {
        crop.offset(Math.max(bounds.left - crop.left, Math.min(bounds.right - crop.right, dx)),
                Math.max(bounds.top - crop.top, Math.min(bounds.bottom - crop.bottom, dy)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(bounds, Path.Direction.CW);
        outside.addRect(crop, Path.Direction.CW);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(shadowColor);
        canvas.drawPath(outside, paint);
        if (drawSelectionFrame) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            canvas.drawRect(crop, paint);
        }
    }
}
