/*
 * Draws the picture transformed by the SubtitleSnapshot model, clipped to the fitted picture area,
 * then darkens everything outside a crop frame anchored at the area's top-left corner. A drag
 * moves the model's centre by the finger's movement as a fraction of the area; a press released
 * without passing the touch slop counts as a tap. Both setBitmap and setDataModel must have been
 * called before anything is drawn or touches are handled.
 */
package com.dalrivio.pro.picture.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import unnamed.SubtitleSnapshot;

/**
 * Shows the picture with the model's flips, rotation, scale, shift and background, and the crop
 * area (from the top-left corner, as the result is cut) over it. Dragging shifts the picture
 * under the crop; a tap reports to the listener.
 */
public class CropView extends View {
    public interface CropListener {
        void onTap();
    }

    public Bitmap bitmap;
    public SubtitleSnapshot dataModel;
    public CropListener listener;
    /**
     * Set by any drag or refresh; cleared by setBitmap and resetCrop.
     */
    public boolean changed = false;
    public Paint maskPaint = new Paint();
    public Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The down point is kept for the slop test and the last point for each move's delta.
     */
    public float downX, downY, lastX, lastY;
    public boolean dragged;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3f);
    }

    public void setListener(CropListener listener) {
        this.listener = listener;
    }

    public void setDataModel(SubtitleSnapshot dataModel) {
        this.dataModel = dataModel;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        changed = false;
        invalidate();
    }

    /**
     * Redraws after a change of the model: 0 reset, 1 flip, 2 rotation, 3 crop ratio,
     * 4 background colour.
     */
    public void refresh(int type) {
        changed = true;
        invalidate();
    }

    public boolean isChanged() {
        return changed;
    }

    public void resetCrop() {
        changed = false;
        invalidate();
    }

    public void release() {
        // Only the reference is dropped; drawing and touch handling stop while it is null.
        bitmap = null;
    }

    /** Where the picture's area sits in this view, fitted and centred. */
    public RectF getPictureRect() {
        // For a 1000x800 view and a 2000x1000 bitmap the scale is min(0.5, 0.8) = 0.5, giving a
        // 1000x500 area at left 0, top 150.
        float scale = Math.min(getWidth() * 1f / bitmap.getWidth(), getHeight() * 1f / bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        float left = (getWidth() - w) / 2f, top = (getHeight() - h) / 2f;
        return new RectF(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled() || dataModel == null || getWidth() == 0) {
            return;
        }
        RectF area = getPictureRect();
        // View pixels per bitmap pixel, used to bring the matrix built in bitmap pixels into the
        // view.
        float fit = area.width() / bitmap.getWidth();
        canvas.save();
        // The clip keeps the background and a scaled or shifted picture from spilling outside the
        // area.
        canvas.clipRect(area);
        canvas.drawColor(dataModel.getBackgroundColor());
        // The same steps as the saved result: flips, rotation, scale, then shift, all about the
        // centre, then fitted into the view.
        Matrix matrix = new Matrix();
        float cx = bitmap.getWidth() / 2f, cy = bitmap.getHeight() / 2f;
        if (dataModel.isFlipHorizontal()) {
            matrix.postScale(-1, 1, cx, cy);
        }
        if (dataModel.isFlipVertical()) {
            matrix.postScale(1, -1, cx, cy);
        }
        matrix.postRotate(dataModel.getRotation(), cx, cy);
        matrix.postScale(dataModel.getScale(), dataModel.getScale(), cx, cy);
        // The centre is a fraction of the bitmap and 0.5 means no shift; centerX 0.6 on a 2000 px
        // wide bitmap shifts it 200 bitmap pixels right.
        matrix.postTranslate((dataModel.getCenterX() - 0.5f) * bitmap.getWidth(), (dataModel.getCenterY() - 0.5f) * bitmap.getHeight());
        matrix.postScale(fit, fit);
        matrix.postTranslate(area.left, area.top);
        canvas.drawBitmap(bitmap, matrix, null);
        canvas.restore();
        RectF crop = dataModel.getCropRect();
        // The crop's width and height are taken as fractions of the area; a width of 0.5 on a 1000
        // px area puts the frame's right edge 500 px from the left.
        RectF frame = new RectF(area.left, area.top, area.left + area.width() * crop.width(), area.top + area.height() * crop.height());
        // The right strip spans the full height and the bottom strip stops at the frame's right
        // edge, so the two masks cover the outside of the frame without overlapping.
        canvas.drawRect(frame.right, area.top, area.right, area.bottom, maskPaint);
        canvas.drawRect(area.left, frame.bottom, frame.right, area.bottom, maskPaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || dataModel == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once the finger passes the slop from the down point, dragged stays true until
                // the next press.
                if (Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        || Math.abs(event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragged = true;
                }
                if (dragged) {
                    RectF area = getPictureRect();
                    // The delta is divided by the area's size to match the centre's fractional
                    // units: 100 px across a 1000 px area adds 0.1.
                    dataModel.setCenterX(dataModel.getCenterX() + (event.getX() - lastX) / area.width());
                    dataModel.setCenterY(dataModel.getCenterY() + (event.getY() - lastY) / area.height());
                    changed = true;
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // A press that never passed the slop is treated as a tap.
                if (!dragged && listener != null) {
                    listener.onTap();
                }
                return true;
            default:
                return true;
        }
    }
}
