/*
 * Draws one sticker on a canvas the size of the preview: an optional picture stretched into a box
 * around center, its text along the box bottom and, in control mode, a white frame. All of it is
 * rotated by rotateAngle about center. boxSize, which takes the picture or text size times disf,
 * sets both where the sticker draws and where a touch counts as a hit. A drag moves the center
 * Point object passed to the constructor in place, so its holder sees the new position.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import unnamed.StickerStyle;

/**
 * A sticker's box over the preview: the style's picture (or its text) drawn around a centre,
 * turned by an angle and scaled by disf, with a frame while it is edited (setControl). Dragging
 * moves it, a tap reports it to its OnRotateClickListener, and each move is told to its
 * ViewListener. The view covers the preview (parent size); the box is where it draws.
 */
public class SinglePointRotate extends View {
    /** A tap on the box. */
    public interface OnRotateClickListener {
        void onClick(SinglePointRotate view);
    }

    public interface ViewListener {
        void onChanged(SinglePointRotate view);

        void onDelete(SinglePointRotate view);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Point parentSize;
    private final Point center;
    private float rotateAngle;
    /**
     * The scale applied to both the picture size and the text size.
     */
    private float disf;
    private int shadowColor;
    private int textColor;
    private float textSize;
    private String text;
    private Bitmap bitmap;
    private boolean control;
    private boolean paused;
    private OnRotateClickListener clickListener;
    private ViewListener viewListener;
    private float downX, downY;
    private boolean moved;

    public SinglePointRotate(Context context, float rotateAngle, String text, int textColor, String ttfPath,
                             float disf, Point parentSize, Point center, float textSize, int shadowColor,
                             StickerStyle style, String picturePath) {
        super(context);
        this.rotateAngle = rotateAngle;
        this.text = text;
        this.textColor = textColor;
        this.disf = disf;
        this.parentSize = parentSize;
        this.center = center;
        // A text size of 0 or less falls back to 40, before scaling by disf.
        this.textSize = textSize > 0 ? textSize : 40;
        this.shadowColor = shadowColor;
        setPicture(picturePath);
    }

    private void setPicture(String path) {
        // A null or empty path, or a file that fails to decode, leaves bitmap null, so the box is
        // sized from the text.
        bitmap = TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs and always takes the size passed at construction, so the whole
        // preview is a drawing surface.
        setMeasuredDimension(parentSize.x, parentSize.y);
    }

    /** The box's size before it is turned: the picture's (or text's) size times disf. */
    private float[] boxSize() {
        // A picture, when present, sets the box size; e.g. a 200x100 picture with disf 1.5 gives a
        // 300x150 box.
        if (bitmap != null) {
            return new float[]{bitmap.getWidth() * disf, bitmap.getHeight() * disf};
        }
        paint.setTextSize(textSize * disf);
        // Empty text is measured as a single space, so the box keeps a width to hit.
        String shown = TextUtils.isEmpty(text) ? " " : text;
        return new float[]{paint.measureText(shown), textSize * disf};
    }

    /** The box over the preview (pixels), unrotated. */
    public Rect getOriginalRect() {
        float[] size = boxSize();
        // Rounded around center: center (500, 300) and a 300x150 box give the rect (350, 225, 650,
        // 375).
        return new Rect(Math.round(center.x - size[0] / 2), Math.round(center.y - size[1] / 2),
                Math.round(center.x + size[0] / 2), Math.round(center.y + size[1] / 2));
    }

    public Point getCenter() {
        return center;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setRotate(float rotateAngle) {
        this.rotateAngle = rotateAngle;
        invalidate();
    }

    public float getDisf() {
        return disf;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    /** Takes a style: its first picture, its angle and the given scale. */
    public void applyStyleParams(boolean resetRotate, StickerStyle style, int duration, boolean refresh, float disf) {
        this.disf = disf;
        if (resetRotate) {
            // Only with resetRotate does the style's angle replace the current one.
            rotateAngle = style.rotateAngle;
        }
        // The layer at index 0 supplies the picture; a style with no layers clears it, so the box
        // falls back to text.
        setPicture(style.layers.size() > 0 ? style.layers.valueAt(0).path : null);
    }

    public void setImageStyle(StickerStyle style) {
        // A defaultColor of -1 keeps the current color; onDraw also paints a -1 color as white.
        if (style.defaultColor != -1) {
            textColor = style.defaultColor;
        }
        invalidate();
    }

    public void setInputText(String text) {
        this.text = text;
        invalidate();
    }

    /** Shows its editing frame (or not). */
    public void setControl(boolean control) {
        this.control = control;
        invalidate();
    }

    public void pauseView() {
        // No redraw is requested here; the next draw paints nothing until resumeView.
        paused = true;
    }

    public void resumeView() {
        paused = false;
        invalidate();
    }

    public void resumeAnimation() {
        resumeView();
    }

    public void release() {
        clickListener = null;
        viewListener = null;
        bitmap = null;
    }

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    public void setOnClickListener(OnRotateClickListener listener) {
        clickListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (paused) {
            return;
        }
        Rect box = getOriginalRect();
        canvas.save();
        // The canvas is rotated instead of the shapes, so the box, text and frame are laid out
        // unrotated and turn together.
        canvas.rotate(rotateAngle, center.x, center.y);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, box, paint);
        }
        if (!TextUtils.isEmpty(text)) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor == -1 ? Color.WHITE : textColor);
            paint.setTextSize(textSize * disf);
            paint.setTextAlign(Paint.Align.CENTER);
            // The baseline sits one descent above the box bottom, so descenders end at the box
            // edge.
            canvas.drawText(text, center.x, box.bottom - paint.descent(), paint);
        }
        if (control) {
            // The stroke style is set here, and the text branch sets FILL again before each text
            // draw.
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            canvas.drawRect(new RectF(box), paint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Matrix unrotate = new Matrix();
                // The touch is turned back by -rotateAngle about center so it can be tested
                // against the unrotated box.
                unrotate.setRotate(-rotateAngle, center.x, center.y);
                float[] touch = {event.getX(), event.getY()};
                unrotate.mapPoints(touch);
                if (!getOriginalRect().contains((int) touch[0], (int) touch[1])) {
                    // A miss returns false, so the touch passes to views below; each sticker view
                    // covers the whole preview.
                    return false;
                }
                downX = event.getX();
                downY = event.getY();
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // The move is measured from the previous event rather than the down point, so
                // downX and downY are updated after each step.
                center.offset(Math.round(event.getX() - downX), Math.round(event.getY() - downY));
                // Once any event changes the position, moved stays true, and the up is then not
                // treated as a tap.
                moved = moved || event.getX() != downX || event.getY() != downY;
                downX = event.getX();
                downY = event.getY();
                invalidate();
                if (viewListener != null) {
                    viewListener.onChanged(this);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved && clickListener != null) {
                    clickListener.onClick(this);
                }
                return true;
            default:
                return true;
        }
    }
}
