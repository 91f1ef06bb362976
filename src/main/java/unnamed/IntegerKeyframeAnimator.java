/*
 * Yields an integer for a point between two Lottie keyframes.
 */
package unnamed;

import com.airbnb.lottie.utils.MiscUtils;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/**
 * Whole numbers between keyframes, interpolated linearly.
 */
public class IntegerKeyframeAnimator extends BaseKeyframeAnimator<Integer, Integer> {
    public IntegerKeyframeAnimator(List<Keyframe<Integer>> keyframes) {
        super(keyframes);
    }

    @Override
    public Integer getValue(Keyframe<Integer> keyframe, float keyframeProgress) {
        // A keyframe without an end value holds its start value.
        Integer endValue = keyframe.endValue == null ? keyframe.startValue : keyframe.endValue;
        // MiscUtils.lerp returns an int, e.g. from 10 to 20 at progress 0.25 it gives 12.
        return MiscUtils.lerp(keyframe.startValue, endValue, keyframeProgress);
    }
}
