/*
 * Lets the user frame part of a picture. The picture is drawn through the view's own matrix,
 * everything outside a centred clip border of the set aspect is darkened, and the picture can be
 * dragged and pinched under the border. updateBorder sizes the border from the view's size and
 * aspect. resetMatrix then scales the picture to cover the border at minScale. Each drag or pinch
 * changes the matrix, and keepCovering then pushes the picture back over the border and tells the
 * listener. clip renders the same matrix into a bitmap cropped to the border, so the result
 * matches what is on screen.
 */
package com.dalrivio.lite.demo.cliputil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows a picture under a clip border of a given aspect, centred in the view. The picture is
 * dragged and pinched under the border and always covers it; clip() cuts what lies inside.
 */
public class ClipImageView extends AppCompatImageView implements ScaleGestureDetector.OnScaleGestureListener {

    /** Hears the user touch the picture and move or zoom it. */
    public interface OnZoomImgListener {
        /** @param coordinates the picture's place in the view, clipRect the clip border */
        void onZoom(RectF coordinates, Rect clipRect);

        void onTouchStart();
    }

    /**
     * A pinch stops at four times minScale, the scale at which the picture just covers the border.
     */
    private static final float MAX_SCALE = 4f;
    private final Matrix clipMatrix = new Matrix();
    private final Rect clipBorder = new Rect();
    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private int aspectX = 1;
    private int aspectY = 1;
    private String tip;
    private int maxOutputWidth;
    /**
     * Set by resetMatrix and used as the lower limit in onScale. Because the scale never goes
     * below it, the picture is always at least as wide and as tall as the border.
     */
    private float minScale = 1f;
    /**
     * The last touch point seen. A move pans by the distance from this point, so it has to follow
     * whichever finger is still down.
     */
    private float lastX;
    private float lastY;
    private OnZoomImgListener zoomImgListener;

    public ClipImageView(Context context) {
        this(context, null);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        maskPaint.setColor(0xAA000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        tipPaint.setColor(Color.WHITE);
        tipPaint.setTextAlign(Paint.Align.CENTER);
        tipPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    public void setAspect(int aspectX, int aspectY) {
        // Values below 1 become 1, so updateBorder never divides by zero.
        this.aspectX = Math.max(1, aspectX);
        this.aspectY = Math.max(1, aspectY);
        updateBorder();
        resetMatrix();
    }

    public void setTip(String tip) {
        this.tip = tip;
        invalidate();
    }

    /** Widest clip() output in pixels, 0 for the border's own size. */
    public void setMaxOutputWidth(int maxOutputWidth) {
        this.maxOutputWidth = maxOutputWidth;
    }

    /** The clip border in view coordinates. */
    public Rect getClipBorder() {
        // Before the first layout the border is empty, and updateBorder also leaves it empty while
        // the view has no size.
        if (clipBorder.isEmpty()) {
            updateBorder();
        }
        return clipBorder;
    }

    public void setZoomImglister(OnZoomImgListener listener) {
        zoomImgListener = listener;
    }

    /** The picture's place in the view, empty without a picture. */
    public RectF getMatrixRectF() {
        RectF rect = new RectF();
        Drawable drawable = getDrawable();
        if (drawable != null) {
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            clipMatrix.mapRect(rect);
        }
        return rect;
    }

    /** The picture's matrix values (Matrix.MSCALE_X, MTRANS_X ...). */
    public float[] getClipMatrixValues() {
        float[] values = new float[9];
        clipMatrix.getValues(values);
        return values;
    }

    /** What lies inside the clip border, at most maxOutputWidth wide. */
    public Bitmap clip() {
        Drawable drawable = getDrawable();
        Rect border = getClipBorder();
        if (drawable == null || border.isEmpty()) {
            return null;
        }
        // The output shrinks only when the border is wider than maxOutputWidth. For example, an
        // 864 by 486 border with a limit of 720 gives a scale of 0.833 and a 720 by 405 bitmap.
        float scale = maxOutputWidth > 0 && border.width() > maxOutputWidth ? maxOutputWidth / (float) border.width() : 1f;
        Bitmap bitmap = Bitmap.createBitmap(Math.round(border.width() * scale), Math.round(border.height() * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        // Moves the border's top left to the bitmap's origin; the picture's matrix is then applied
        // on top, as when drawing on screen.
        canvas.translate(-border.left, -border.top);
        canvas.concat(clipMatrix);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Field initialisers run after the superclass constructor, which can set a drawable from
        // android:src. At that point scaleDetector and clipMatrix are still null, so the reset is
        // skipped and onSizeChanged does it later.
        if (scaleDetector != null) {
            resetMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBorder();
        resetMatrix();
    }

    /** The largest border of the aspect that fits the view with a margin of a tenth of its width. */
    private void updateBorder() {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        // For example, a 1080 by 1500 view at 16:9 gives a margin of 108 and a border 864 wide and
        // 864*9/16 = 486 high. That fits within 1500 - 216, so the border spans 108..972 across
        // and 507..993 down.
        int margin = width / 10;
        int borderWidth = width - 2 * margin;
        int borderHeight = borderWidth * aspectY / aspectX;
        // If the aspect is too tall for the view, the height is capped and the width is derived
        // from it instead.
        if (borderHeight > height - 2 * margin) {
            borderHeight = height - 2 * margin;
            borderWidth = borderHeight * aspectX / aspectY;
        }
        int left = (width - borderWidth) / 2;
        int top = (height - borderHeight) / 2;
        clipBorder.set(left, top, left + borderWidth, top + borderHeight);
    }

    /** The picture covers the border, centred on it. */
    private void resetMatrix() {
        Drawable drawable = getDrawable();
        clipMatrix.reset();
        if (drawable != null && !clipBorder.isEmpty() && drawable.getIntrinsicWidth() > 0) {
            float dw = drawable.getIntrinsicWidth();
            float dh = drawable.getIntrinsicHeight();
            // The larger of the two ratios makes the picture cover the border on both sides. For
            // example, a 2000 by 1000 picture under an 864 by 486 border gives max(0.432, 0.486) =
            // 0.486, a 972 by 486 picture, shifted to span 54..1026 around the border's centre at
            // 540.
            minScale = Math.max(clipBorder.width() / dw, clipBorder.height() / dh);
            clipMatrix.postScale(minScale, minScale);
            clipMatrix.postTranslate(clipBorder.centerX() - dw * minScale / 2, clipBorder.centerY() - dh * minScale / 2);
        }
        setImageMatrix(clipMatrix);
    }

    /** Moves the picture back so it covers the border again. */
    private void keepCovering() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        clipMatrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        // The picture is never smaller than the border, so only one side per axis can fall short.
        // The shift closes that gap exactly.
        if (rect.left > clipBorder.left) {
            dx = clipBorder.left - rect.left;
        } else if (rect.right < clipBorder.right) {
            dx = clipBorder.right - rect.right;
        }
        if (rect.top > clipBorder.top) {
            dy = clipBorder.top - rect.top;
        } else if (rect.bottom < clipBorder.bottom) {
            dy = clipBorder.bottom - rect.bottom;
        }
        clipMatrix.postTranslate(dx, dy);
        setImageMatrix(clipMatrix);
        if (zoomImgListener != null) {
            zoomImgListener.onZoom(getMatrixRectF(), clipBorder);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (zoomImgListener != null) {
                    zoomImgListener.onTouchStart();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A pan only happens with one finger and no pinch running. The last point is still
                // updated below so that panning resumes smoothly after a pinch.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    clipMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepCovering();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The pointer left after this event becomes index 0. Taking its position here
                // stops the next move from jumping by the distance between the two fingers.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
            default:
                break;
        }
        // Every event is consumed, so the view keeps getting moves after ACTION_DOWN.
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float current = getClipMatrixValues()[Matrix.MSCALE_X];
        // The step is clamped so the result stays between minScale and MAX_SCALE times minScale.
        // For example, with minScale 0.5 at scale 1 and a factor of 3, the upper bound 4*0.5/1 = 2
        // applies.
        float factor = Math.max(minScale / current, Math.min(MAX_SCALE * minScale / current, detector.getScaleFactor()));
        clipMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        keepCovering();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect border = getClipBorder();
        Path mask = new Path();
        // With even-odd filling, the border rectangle inside the full-view rectangle is left out.
        // Only the area outside the border is darkened.
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mask.addRect(new RectF(border), Path.Direction.CW);
        canvas.drawPath(mask, maskPaint);
        canvas.drawRect(border, borderPaint);
        if (!TextUtils.isEmpty(tip)) {
            // The text baseline sits one text size above the border, horizontally centred in the
            // view.
            canvas.drawText(tip, getWidth() / 2f, border.top - tipPaint.getTextSize(), tipPaint);
        }
    }
}
