/*
 * Static helpers around a Compose FloatAnimationSpec: two turn it into a vectorized spec, and two
 * read its velocity at the end of its run.
 */
package unnamed;

import androidx.compose.animation.core.FloatAnimationSpec;
import androidx.compose.animation.core.TwoWayConverter;
import androidx.compose.animation.core.VectorizedAnimationSpec;
import androidx.compose.animation.core.VectorizedFloatAnimationSpec;

public final class FloatAnimationSpecKt {
    public static VectorizedAnimationSpec vectorize(FloatAnimationSpec floatAnimationSpec, TwoWayConverter twoWayConverter) {
        return floatAnimationSpec.vectorize(twoWayConverter);
    }

    /**
     * Wraps the spec itself in VectorizedFloatAnimationSpec; toVectorizedFloatSpec calls this.
     */
    public static VectorizedFloatAnimationSpec vectorizeFloatSpec(FloatAnimationSpec floatAnimationSpec, TwoWayConverter twoWayConverter) {
        return new VectorizedFloatAnimationSpec<>(floatAnimationSpec);
    }

    public static float getVelocity(FloatAnimationSpec floatAnimationSpec, float initialValue, float targetValue, float initialVelocity) {
        return getVelocityFromDuration(floatAnimationSpec, initialValue, targetValue, initialVelocity);
    }

    public static VectorizedFloatAnimationSpec toVectorizedFloatSpec(FloatAnimationSpec floatAnimationSpec, TwoWayConverter twoWayConverter) {
        return vectorizeFloatSpec(floatAnimationSpec, twoWayConverter);
    }

    /**
     * Asks the spec how long the move from initialValue to targetValue takes, then returns the
     * velocity at that time, the velocity on arrival; getVelocity delegates here.
     */
    public static float getVelocityFromDuration(FloatAnimationSpec floatAnimationSpec, float initialValue, float targetValue, float initialVelocity) {
        return floatAnimationSpec.getVelocityFromNanos(
                floatAnimationSpec.getDurationNanos(initialValue, targetValue, initialVelocity),
                initialValue, targetValue, initialVelocity);
    }
}
