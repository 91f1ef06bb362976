package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.TimeUtils;

/**
 * The frame drawn around the caption being edited, through its four corners (left-top,
 * left-bottom, right-bottom, right-top). With its controls shown, the corners are handles: the
 * left-top one deletes the caption, the left-bottom one changes its alignment (left, centre,
 * right in turn), the right-top one edits its text (when the edit button is on) and dragging the
 * right-bottom one scales and turns it; dragging inside the frame moves it, and a tap that does
 * not move reports where it was.
 */
public class CaptionDrawRect extends View {
    /** How near (px) a touch must be to a corner to take its handle. */
    public static final float HANDLE_RADIUS = 36F;

    public interface OnRectClickListener {
        void onClick(float x, float y);
    }

    public interface OnAlignClickListener {
        void onDeleteClick();

        void onAlign(int align);

        void onEditClick();
    }

    public interface OnRectTouchListener {
        /** The frame moved, turned or (scale above 0) was scaled to rectF; true if it was taken. */
        boolean onRectChange(RectF rectF, float angle, float scale);

        void onTouchDown();

        void onTouchMove();

        void onTouchUp();

        /** The caption's scale now. */
        float getScale();
    }

    /** A caption's text is being edited in it. */
    public boolean editing;
    private final ArrayList<PointF> points = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF showRect = new RectF();
    private boolean showControl;
    private boolean canvasEditBtn;
    private float angle;
    private int align = 1;
    private OnRectClickListener clickListener;
    private OnAlignClickListener alignListener;
    private OnRectTouchListener touchListener;
    private int handle = -1;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean moved;
    private boolean downInside;

    public CaptionDrawRect(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
    }

    /** The frame's corners, in order around it; it shows. */
    public void setDrawRect(List<PointF> corners) {
        points.clear();
        points.addAll(corners);
        setVisibleUI(true);
        invalidate();
    }

    /** The frame's corners (empty before it is given any). */
    public ArrayList<PointF> getList() {
        return points;
    }

    public void setVisibleUI(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    /** The area (px) the frame may be drawn and moved in. */
    public void setShowRect(RectF rect) {
        showRect.set(rect);
    }

    /** Starts with its controls hidden and no edit button. */
    public void initControl() {
        showControl = false;
        canvasEditBtn = false;
        handle = -1;
        invalidate();
    }

    public void setShowControl(boolean show) {
        showControl = show;
        invalidate();
    }

    public boolean isControlVisible() {
        return showControl && getVisibility() == VISIBLE;
    }

    public void setIsCanvasEditBtn(boolean show) {
        canvasEditBtn = show;
        invalidate();
    }

    /** The caption's rotation (degrees), which a scale-and-turn drag starts from. */
    public void setAngle(float angle) {
        this.angle = angle;
    }

    /** The last touch went down inside the frame. */
    public boolean isInEditArea() {
        return downInside;
    }

    public void setClickListener(OnRectClickListener listener) {
        clickListener = listener;
    }

    public void SetOnAlignClickListener(OnAlignClickListener listener) {
        alignListener = listener;
    }

    public void SetOnTouchListener(OnRectTouchListener listener) {
        touchListener = listener;
    }

    public void recycle() {
        points.clear();
        clickListener = null;
        alignListener = null;
        touchListener = null;
    }

    /** The corner a point is on (0-3), -1 when on none. */
    private int handleAt(float x, float y) {
        for (int i = 0; i < points.size(); i++) {
            if (Math.hypot(points.get(i).x - x, points.get(i).y - y) <= HANDLE_RADIUS) {
                return i;
            }
        }
        return -1;
    }

    private PointF center() {
        PointF leftTop = points.get(0);
        PointF rightBottom = points.get(2);
        return new PointF((leftTop.x + rightBottom.x) / 2, (leftTop.y + rightBottom.y) / 2);
    }

    /** The frame's unturned bounds, moved by dx, dy. */
    private RectF bounds(float dx, float dy) {
        PointF c = center();
        float halfWidth = (float) Math.hypot(points.get(3).x - points.get(0).x, points.get(3).y - points.get(0).y) / 2;
        float halfHeight = (float) Math.hypot(points.get(1).x - points.get(0).x, points.get(1).y - points.get(0).y) / 2;
        return new RectF(c.x - halfWidth + dx, c.y - halfHeight + dy, c.x + halfWidth + dx, c.y + halfHeight + dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                downInside = points.size() == 4 && TimeUtils.isInside(points, x, y);
                handle = showControl && points.size() == 4 ? handleAt(x, y) : -1;
                if (touchListener != null) {
                    touchListener.onTouchDown();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(x - downX, y - downY) > HANDLE_RADIUS / 4) {
                    moved = true;
                }
                if (moved && touchListener != null && points.size() == 4) {
                    if (handle == 2) {
                        PointF c = center();
                        float from = (float) Math.hypot(lastX - c.x, lastY - c.y);
                        float to = (float) Math.hypot(x - c.x, y - c.y);
                        float turn = (float) Math.toDegrees(Math.atan2(y - c.y, x - c.x) - Math.atan2(lastY - c.y, lastX - c.x));
                        angle += turn;
                        float scale = from > 0 ? touchListener.getScale() * to / from : 0;
                        touchListener.onRectChange(bounds(0, 0), angle, scale);
                    } else if (downInside && showRect.contains(x, y)) {
                        touchListener.onRectChange(bounds(x - lastX, y - lastY), angle, 0);
                    }
                    touchListener.onTouchMove();
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    if (handle == 0 && alignListener != null) {
                        alignListener.onDeleteClick();
                    } else if (handle == 1 && alignListener != null) {
                        align = (align + 1) % 3;
                        alignListener.onAlign(align);
                    } else if (handle == 3 && canvasEditBtn && alignListener != null) {
                        alignListener.onEditClick();
                    } else if (clickListener != null) {
                        clickListener.onClick(x, y);
                    }
                }
                if (touchListener != null) {
                    touchListener.onTouchUp();
                }
                handle = -1;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (points.size() < 2) {
            return;
        }
        Path path = new Path();
        path.moveTo(points.get(0).x, points.get(0).y);
        for (int i = 1; i < points.size(); i++) {
            path.lineTo(points.get(i).x, points.get(i).y);
        }
        path.close();
        canvas.drawPath(path, paint);
        if (showControl) {
            for (int i = 0; i < points.size(); i++) {
                if (i != 3 || canvasEditBtn) {
                    canvas.drawCircle(points.get(i).x, points.get(i).y, HANDLE_RADIUS / 2, paint);
                }
            }
        }
    }
}
