/*
 * Static helpers over a duration-based vectorized animation spec. Finiteness is the negation of
 * isInfinite, and the end velocity comes straight from getEndVelocity. The duration in nanoseconds
 * is the delay plus the duration in milliseconds, times 1,000,000.
 */
package unnamed;

import androidx.compose.animation.core.AnimationVector;
import androidx.compose.animation.core.VectorizedDurationBasedAnimationSpec;

public final class AnimationSpecUtils {

    public static boolean hasFiniteDuration(VectorizedDurationBasedAnimationSpec $this$hasFiniteDuration){
          return !$this$hasFiniteDuration.isInfinite();
    }

    public static AnimationVector computeVelocityVector(VectorizedDurationBasedAnimationSpec $this$computeVelocityVector, AnimationVector initialValue, AnimationVector targetValue, AnimationVector initialVelocity){
          return $this$computeVelocityVector.getEndVelocity(initialValue, targetValue, initialVelocity);
    }

    public static long getDurationNanos(VectorizedDurationBasedAnimationSpec $this$getDurationNanos, AnimationVector initialValue, AnimationVector targetValue, AnimationVector initialVelocity){
        // The value and velocity vectors are ignored, and the delay counts toward the total: a 100
        // ms delay plus a 300 ms duration gives 400,000,000 ns.
        return ($this$getDurationNanos.getDelayMillis() + $this$getDurationNanos.getDurationMillis()) * 1000000L;
    }

    public static long durationNanos(VectorizedDurationBasedAnimationSpec spec, AnimationVector initialValue, AnimationVector targetValue, AnimationVector initialVelocity){
        // Gives the same result as getDurationNanos, with the spec passed as an ordinary first
        // parameter.
        return getDurationNanos(spec, initialValue, targetValue, initialVelocity);
    }


}
