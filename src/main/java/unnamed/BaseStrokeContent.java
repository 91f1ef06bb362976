/*
 * Sets up a stroke paint once from the shape's cap, join and miter limit, then reads width and
 * opacity from keyframe animations on every bounds or draw call. The constructor registers both
 * animations with the layer and subscribes to their updates. draw applies the matrix on a saved
 * canvas and strokes the path.
 */
package unnamed;

import android.graphics.RectF;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue;
import com.alvaza.graphics.Canvas;
import com.alvaza.graphics.Matrix;
import com.alvaza.graphics.Paint;
import com.alvaza.graphics.Path;

import java.util.List;

/**
 * Strokes its path with the shape's caps, joins, width and opacity, in the layer's matrix.
 */
public abstract class BaseStrokeContent implements Content, BaseKeyframeAnimation.AnimationListener {
    public final AnimationHost animationHost;
    public final BaseContentLayer layer;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    public final BaseKeyframeAnimation<?, Integer> opacityAnimation;
    public final BaseKeyframeAnimation<?, Float> widthAnimation;

    public BaseStrokeContent(AnimationHost animationHost, BaseContentLayer layer, Paint.Cap cap, Paint.Join join,
            float miterLimit, AnimatableIntegerValue opacity, AnimatableFloatValue width,
            List<AnimatableFloatValue> dashPattern, AnimatableFloatValue dashOffset) {
        this.animationHost = animationHost;
        this.layer = layer;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(cap);
        paint.setStrokeJoin(join);
        paint.setStrokeMiter(miterLimit);
        opacityAnimation = opacity.createAnimation();
        widthAnimation = width.createAnimation();
        opacityAnimation.addUpdateListener(this);
        widthAnimation.addUpdateListener(this);
        // Adding the animations to the layer lets it advance them with its progress; this object
        // only listens, and reads getValue when it measures or draws.
        layer.addAnimation(opacityAnimation);
        layer.addAnimation(widthAnimation);
    }

    /**
     * The next draw reads the changed values.
     */
    @Override
    public void onValueChanged() {
    }

    /**
     * The path's bounds in the given matrix, widened by half the stroke on each side.
     */
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        path.computeBounds(outBounds, false);
        // The path's bounds are taken in its own coordinates and mapped into the parent's space
        // before widening.
        parentMatrix.mapRect(outBounds);
        // The stroke straddles the outline, so half its width lies outside: a width of 6 widens
        // each side by 3.
        float halfWidth = widthAnimation.getValue() / 2f;
        outBounds.inset(-halfWidth, -halfWidth);
    }

    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // opacity runs from 0 to 100 and is scaled by parentAlpha, which runs from 0 to 255: a
        // parent of 255 and an opacity of 50 give 127.5, which the cast truncates to 127.
        paint.setAlpha((int) (parentAlpha / 255f * opacityAnimation.getValue() / 100f * 255f));
        paint.setStrokeWidth(widthAnimation.getValue());
        // save and restore confine the concatenated matrix to this path, so later drawing on the
        // canvas is not transformed.
        canvas.save();
        canvas.concat(parentMatrix);
        canvas.drawPath(path, paint);
        canvas.restore();
    }
}
