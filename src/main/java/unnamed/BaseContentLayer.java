package unnamed;

import android.graphics.RectF;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.TransformKeyframeAnimation;
import com.alvaza.graphics.Canvas;
import com.alvaza.graphics.Matrix;

import java.util.ArrayList;
import java.util.List;

/**
 * One layer of an animation drawn on the engine's canvas: its model, its transform, the
 * animations of its contents and the matrix of its last bounds; subclasses draw its content.
 */
public abstract class BaseContentLayer implements BaseKeyframeAnimation.AnimationListener {
    public final AnimationHost animationHost;
    public final LayerModel layerModel;
    public final TransformKeyframeAnimation transform;
    public final List<BaseKeyframeAnimation<?, ?>> animations = new ArrayList<>();
    public final Matrix boundsMatrix = new Matrix();

    public BaseContentLayer(AnimationHost animationHost, LayerModel layerModel) {
        this.animationHost = animationHost;
        this.layerModel = layerModel;
        this.transform = layerModel.getTransform().createAnimation();
    }

    public void addAnimation(BaseKeyframeAnimation<?, ?> animation) {
        animations.add(animation);
    }

    /**
     * Empty bounds; boundsMatrix becomes the parent matrix with this layer's transform applied.
     */
    public void computeBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        outBounds.set(0, 0, 0, 0);
        boundsMatrix.set(parentMatrix);
        boundsMatrix.preConcat(transform.getMatrix());
    }

    /**
     * The next draw reads the changed values.
     */
    @Override
    public void onValueChanged() {
    }

    /**
     * Draws the layer's content in its transform, at its opacity.
     */
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        Matrix matrix = new Matrix(parentMatrix);
        matrix.preConcat(transform.getMatrix());
        int opacity = transform.getOpacity() == null ? 100 : transform.getOpacity().getValue();
        drawLayer(canvas, matrix, (int) (parentAlpha / 255f * opacity / 100f * 255f));
    }

    /**
     * A layer with no content of its own draws nothing.
     */
    public void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    }
}
