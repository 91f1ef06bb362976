/*
 * Layer that paints one solid-colour rectangle of the model's solid width and height. Its bounds
 * are that rectangle mapped through boundsMatrix, while drawing maps its four corners through the
 * parent matrix and fills the resulting quadrilateral as a path, so rotation and skew carry
 * through. The paint's alpha combines the colour's own alpha, the transform opacity and the parent
 * alpha, and a colour filter set through addValueCallback is applied when present.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.LPaint;
import com.airbnb.lottie.value.LottieValueCallback;

public class SolidColorLayer extends BaseLayer {
    public final Paint paint = new LPaint();
    public final RectF rect = new RectF();
    public final LayerModel layerModel;
    public final float[] points = new float[8];
    public final Path path = new Path();
    @Nullable
    public BaseKeyframeAnimator<ColorFilter, ColorFilter> colorFilterAnimation;

    public SolidColorLayer(LottieDrawable lottieDrawable, LayerModel layerModel) {
        super(lottieDrawable, layerModel);
        this.layerModel = layerModel;
        // Alpha starts at 0; drawLayer sets the real value before each draw.
        paint.setAlpha(0);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(layerModel.getSolidColor());
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        super.getBounds(outBounds, parentMatrix, applyParents);
        // Whatever super wrote is replaced: the solid rectangle from the origin is mapped through
        // boundsMatrix and copied out.
        rect.set(0, 0, (float) layerModel.getSolidWidth(), (float) layerModel.getSolidHeight());
        boundsMatrix.mapRect(rect);
        outBounds.set(rect);
    }

    @Override
    public <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback) {
        super.addValueCallback(property, callback);
        // Only the colour-filter property is handled here; a null callback removes the filter
        // animation.
        if (property == AnimationDefaults.DEFAULT_COLOR_FILTER) {
            if (callback == null) {
                colorFilterAnimation = null;
            } else {
                colorFilterAnimation = new ValueCallbackAnimation<>((LottieValueCallback<ColorFilter>) callback);
            }
        }
    }

    @Override
    public void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        int alpha = Color.alpha(layerModel.getSolidColor());
        // A fully transparent colour returns before the paint is touched.
        if (alpha == 0) {
            return;
        }
        int opacity = transform.getOpacity() == null ? 100 : transform.getOpacity().getValue();
        // Parent alpha 255, colour alpha 255 and opacity 50 give 1 * (1 * 50 / 100) * 255 = 127.5,
        // truncated to 127.
        int layerAlpha = (int) (parentAlpha / 255f * (alpha / 255f * opacity / 100f) * 255f);
        paint.setAlpha(layerAlpha);

        if (colorFilterAnimation != null) {
            paint.setColorFilter(colorFilterAnimation.getValue());
        }

        // Truncation can yield 0 even for nonzero inputs, and then nothing is drawn.
        if (layerAlpha > 0) {
            // Set next 4 points in x,y,x,y...format.
            points[0] = 0;
            points[1] = 0;
            points[2] = layerModel.getSolidWidth();
            points[3] = 0;
            points[4] = layerModel.getSolidWidth();
            points[5] = layerModel.getSolidHeight();
            points[6] = 0;
            points[7] = layerModel.getSolidHeight();
            // All four corners are mapped together, in place.
            parentMatrix.mapPoints(points);

            path.reset();
            path.moveTo(points[0], points[1]);
            path.lineTo(points[2], points[3]);
            path.lineTo(points[4], points[5]);
            path.lineTo(points[6], points[7]);
            path.lineTo(points[0], points[1]);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
