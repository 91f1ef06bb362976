/*
 * Keeps the crop in the media's own pixels and turns it into view pixels only to hit-test and
 * draw, through scale and toView. A press picks a mode: a corner within reach first, otherwise the
 * inside if moving is allowed. Each following step is turned into media pixels and either shifts
 * the crop or resizes it from that corner, and the crop is held inside mediaBounds. mediaBounds
 * must be given by initCrop first; until then scale is 0, and drawing and touches do nothing.
 */
package com.dalrivio.lite.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop frame over a media's preview: the media's rectangle is fitted into the view, the crop
 * (in the media's pixels) is framed and the rest shaded. The frame's corners size it (keeping the
 * aspect when one is set) and its inside moves it; a tap that moves nothing is reported as a click.
 */
public class CropView extends View {

    public interface CropListener {
        void onCropChanged();

        void onCropClicked();
    }

    /**
     * Modes chosen on ACTION_DOWN: NONE ignores the drag, MOVE shifts the crop, and CORNER resizes
     * it from the corner stored in corner.
     */
    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int CORNER = 2;

    /**
     * Shades everything outside the frame; setOverlayShadowColor replaces its colour.
     */
    private final Paint shadowPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The crop and the media's rectangle, in the media's pixels. */
    private final RectF crop = new RectF();
    private final RectF mediaBounds = new RectF();
    /** Height over width of the crop; 0 for a free crop. */
    private float aspect;
    /**
     * When false, a press inside the frame but off the corners starts no mode, so only the corners
     * still work.
     */
    private boolean canMove = true;
    private String cropTitle;
    private CropListener listener;
    private int mode = NONE;
    /** The corner being dragged: 0 left-top, 1 right-top, 2 right-bottom, 3 left-bottom. */
    private int corner;
    private float lastX;
    private float lastY;
    /**
     * Set by any step with a nonzero delta, whatever the mode; a release with it still false is
     * reported as a click.
     */
    private boolean moved;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadowPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        // The stroke is 2dp and the title 14sp, turned into pixels through the display metrics.
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        titlePaint.setColor(Color.WHITE);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** The crop and the media's rectangle (the media's pixels), the media turned by angle. */
    public void initCrop(RectF cropBounds, RectF mediaBounds, int angle) {
        // Bounds are set first so the crop is clipped against the new media; if the two don't
        // overlap at all, RectF.intersect leaves the crop as given.
        this.mediaBounds.set(mediaBounds);
        crop.set(cropBounds);
        crop.intersect(mediaBounds);
        invalidate();
    }

    public RectF getCrop() {
        // Hands out a copy, so callers can't change the crop behind the view.
        return new RectF(crop);
    }

    /** A crop of width : height, the largest that fits the media, centred on the current one. */
    public void setAspect(float width, float height) {
        // Example: setAspect(16, 9) gives 0.5625. On a 1000x1000 media, h = 562.5 fits; on a
        // 1000x400 media, h is capped to 400 and w becomes 711.1.
        aspect = height / width;
        float w = mediaBounds.width();
        float h = w * aspect;
        if (h > mediaBounds.height()) {
            h = mediaBounds.height();
            w = h / aspect;
        }
        // An empty crop has no centre worth keeping, so the new crop centres on the media.
        float cx = crop.isEmpty() ? mediaBounds.centerX() : crop.centerX();
        float cy = crop.isEmpty() ? mediaBounds.centerY() : crop.centerY();
        crop.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
        // The re-centred crop may stick out past an edge; keepInside slides it back.
        keepInside();
        invalidate();
    }

    /** A free crop: no aspect kept. */
    public void applyDefaultRatio() {
        aspect = 0;
        invalidate();
    }

    /** Keeps the current crop's aspect while it is sized. */
    public void keepCurrentRatio() {
        // A crop of no width falls back to a free crop.
        aspect = crop.width() > 0 ? crop.height() / crop.width() : 0;
    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    public void setCropTitle(String title) {
        cropTitle = title;
        invalidate();
    }

    public void setIcropListener(CropListener listener) {
        this.listener = listener;
    }

    public void setOverlayShadowColor(int color) {
        shadowPaint.setColor(color);
        invalidate();
    }

    public void refresh() {
        invalidate();
    }

    /** Scale from the media's pixels to the view's, the media fitted and centred. */
    private float scale() {
        // 0 means there are no bounds yet or the view isn't laid out; onTouchEvent and onDraw both
        // stop on it.
        if (mediaBounds.isEmpty() || getWidth() == 0 || getHeight() == 0) {
            return 0;
        }
        // Example: a 1080x1920 view with 2000x1000 media gives min(0.54, 1.92) = 0.54. The media
        // is then drawn 1080x540, its top at (1920 - 540) / 2 = 690.
        return Math.min(getWidth() / mediaBounds.width(), getHeight() / mediaBounds.height());
    }

    private RectF toView(RectF rect) {
        float scale = scale();
        // left and top are the offsets that centre the fitted media in the view.
        float left = (getWidth() - mediaBounds.width() * scale) / 2;
        float top = (getHeight() - mediaBounds.height() * scale) / 2;
        return new RectF(left + (rect.left - mediaBounds.left) * scale, top + (rect.top - mediaBounds.top) * scale,
                left + (rect.right - mediaBounds.left) * scale, top + (rect.bottom - mediaBounds.top) * scale);
    }

    private void keepInside() {
        // A crop wider or taller than the media is clipped first, so the shift below can always
        // bring it fully inside.
        if (crop.width() > mediaBounds.width() || crop.height() > mediaBounds.height()) {
            crop.intersect(mediaBounds);
        }
        // Each shift is the overhang on the low side minus the overhang on the high side. Example:
        // media 0..1000 and crop -50..350 give dx = 50, so the crop becomes 0..400; crop 800..1100
        // gives dx = -100, so it becomes 700..1000.
        float dx = Math.max(0, mediaBounds.left - crop.left) - Math.max(0, crop.right - mediaBounds.right);
        float dy = Math.max(0, mediaBounds.top - crop.top) - Math.max(0, crop.bottom - mediaBounds.bottom);
        crop.offset(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float scale = scale();
        if (scale == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                RectF frame = toView(crop);
                float reach = 24 * getResources().getDisplayMetrics().density;
                float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top}, {frame.right, frame.bottom}, {frame.left, frame.bottom}};
                mode = NONE;
                // The loop doesn't stop at the first hit, so on a frame small enough for corners
                // to share the reach, the last matching index wins.
                for (int i = 0; i < corners.length; i++) {
                    if (Math.hypot(event.getX() - corners[i][0], event.getY() - corners[i][1]) <= reach) {
                        mode = CORNER;
                        corner = i;
                    }
                }
                // Corners take precedence over moving, and a press outside the frame leaves mode
                // NONE.
                if (mode == NONE && canMove && frame.contains(event.getX(), event.getY())) {
                    mode = MOVE;
                }
                lastX = event.getX();
                lastY = event.getY();
                moved = false;
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // Dividing by scale turns view pixels into media pixels; at scale 0.54, a 27 px
                // finger step is 50 media px.
                float dx = (event.getX() - lastX) / scale;
                float dy = (event.getY() - lastY) / scale;
                lastX = event.getX();
                lastY = event.getY();
                if (dx == 0 && dy == 0) {
                    return true;
                }
                moved = true;
                if (mode == MOVE) {
                    crop.offset(dx, dy);
                    keepInside();
                } else if (mode == CORNER) {
                    // The horizontal step always drives corner sizing; only a free crop also takes
                    // dy, through sizeFree.
                    sizeByCorner(dx);
                    if (aspect == 0) {
                        sizeFree(dy);
                    }
                }
                invalidate();
                // Steps in mode NONE still mark moved and redraw, but the listener hears only
                // steps of an active mode.
                if (listener != null && mode != NONE) {
                    listener.onCropChanged();
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                // The click is reported whatever mode the press started in; any nonzero step
                // during the gesture suppresses it.
                if (!moved && listener != null) {
                    listener.onCropClicked();
                }
                mode = NONE;
                return true;
            // Cancel and other actions end the gesture without a click.
            default:
                mode = NONE;
                return true;
        }
    }

    /** Moves the dragged corner's side by dx (media pixels); with an aspect the height follows. */
    private void sizeByCorner(float dx) {
        // Width is kept to at least a tenth of the media's width, and the far side stays fixed.
        // Example: media 0..1000, crop 200..600, left corner, dx = -300: width = max(100, 700) =
        // 700, capped to 600 - 0 = 600, so left becomes 0.
        float min = mediaBounds.width() / 10;
        boolean left = corner == 0 || corner == 3;
        boolean top = corner == 0 || corner == 1;
        float width = Math.max(min, crop.width() + (left ? -dx : dx));
        if (left) {
            width = Math.min(width, crop.right - mediaBounds.left);
            crop.left = crop.right - width;
        } else {
            width = Math.min(width, mediaBounds.right - crop.left);
            crop.right = crop.left + width;
        }
        if (aspect > 0) {
            // Height follows the width but is capped by the room above or below the fixed edge,
            // and the width is then worked back from it. Example: aspect 1, width 600, top corner
            // with bottom 500 and media top 0: height = 500, so width = 500.
            float height = Math.min(width * aspect, top ? crop.bottom - mediaBounds.top : mediaBounds.bottom - crop.top);
            width = height / aspect;
            if (left) {
                crop.left = crop.right - width;
            } else {
                crop.right = crop.left + width;
            }
            if (top) {
                crop.top = crop.bottom - height;
            } else {
                crop.bottom = crop.top + height;
            }
        }
    }

    /** Moves the dragged corner's top or bottom by dy (media pixels), for a free crop. */
    private void sizeFree(float dy) {
        // Height is kept to at least a tenth of the media's height. Top corners move the top, held
        // between the media's top and bottom - min; bottom corners move the bottom the same way.
        float min = mediaBounds.height() / 10;
        if (corner == 0 || corner == 1) {
            crop.top = Math.max(mediaBounds.top, Math.min(crop.bottom - min, crop.top + dy));
        } else {
            crop.bottom = Math.min(mediaBounds.bottom, Math.max(crop.top + min, crop.bottom + dy));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (scale() == 0) {
            return;
        }
        RectF frame = toView(crop);
        Path shadow = new Path();
        // With even-odd fill, the frame's rectangle cuts a hole in the full-view rectangle, so
        // only the outside is shaded.
        shadow.setFillType(Path.FillType.EVEN_ODD);
        shadow.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        shadow.addRect(frame, Path.Direction.CW);
        canvas.drawPath(shadow, shadowPaint);
        canvas.drawRect(frame, framePaint);
        if (!TextUtils.isEmpty(cropTitle)) {
            // The title is centred on the frame, its baseline one and a half text sizes below the
            // frame's top.
            canvas.drawText(cropTitle, frame.centerX(), frame.top + titlePaint.getTextSize() * 1.5f, titlePaint);
        }
    }
}
