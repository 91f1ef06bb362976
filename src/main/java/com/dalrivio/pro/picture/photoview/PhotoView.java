/*
 * Positions its picture only through the image matrix: updateMatrix fits the drawable inside the
 * view, multiplies by the current scale and centres it, and runs whenever the drawable, the view
 * size or the scale changes. Touches go to a pinch detector, only while zoomable, which multiplies
 * the scale clamped between minimumScale and maximumScale, and to a tap detector that forwards
 * single taps to the listener.
 */
package com.dalrivio.pro.picture.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that fits its picture in the centre, zooms it with two fingers (between the
 * minimum scale and 3) and reports taps on it.
 */
public class PhotoView extends AppCompatImageView {
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    public float minimumScale = 1f;
    public float maximumScale = 3f;
    public float scale = 1f;
    public boolean zoomable = true;
    public OnViewTapListener viewTapListener;
    public ScaleGestureDetector scaleDetector;
    private final GestureDetector tapDetector;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes the view use setImageMatrix; any other type would ignore the
        // matrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous event, so multiplying accumulates the
                // pinch: scale 1.5 times factor 1.2 gives 1.8.
                setScale(scale * detector.getScaleFactor(), false);
                return true;
            }
        });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                return true;
            }
        });
        tapDetector.setOnDoubleTapListener(null);
        tapDetector.setIsLongpressEnabled(false);
    }

    public void setMinimumScale(float minimumScale) {
        this.minimumScale = minimumScale;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.viewTapListener = listener;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        if (!zoomable) {
            // The reset goes through the clamp, so it lands on minimumScale when that is above 1.
            setScale(1f, false);
        }
    }

    public void setScale(float scale, boolean animate) {
        // With the default bounds 1 to 3, a request of 4.2 becomes 3 and 0.5 becomes 1.
        this.scale = Math.max(minimumScale, Math.min(maximumScale, scale));
        updateMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    public final void updateMatrix() {
        Drawable drawable = getDrawable();
        // Before layout, or with no sized drawable, there is nothing to fit and the ratios below
        // would divide by zero.
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth(), dh = drawable.getIntrinsicHeight();
        // For a 1080x1920 view and a 2000x1000 drawable, min(0.54, 1.92) is 0.54; at scale 2 the
        // factor is 1.08.
        float fit = Math.min(getWidth() / dw, getHeight() / dh) * scale;
        Matrix matrix = new Matrix();
        matrix.postScale(fit, fit);
        // Continuing that example, the scaled picture is 2160x1080, so it shifts by -540
        // horizontally and 420 vertically to stay centred.
        matrix.postTranslate((getWidth() - dw * fit) / 2f, (getHeight() - dh * fit) / 2f);
        setImageMatrix(matrix);
    }

    /** The picture's bounds in this view, or null without a picture. */
    public RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        // Recomputed first so the bounds reflect the current size and scale.
        updateMatrix();
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(rect);
        return rect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomable) {
            scaleDetector.onTouchEvent(event);
        }
        tapDetector.onTouchEvent(event);
        // Always consuming the event keeps the rest of each gesture coming to both detectors.
        return true;
    }
}
