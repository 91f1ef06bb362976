/*
 * Holds Integer keyframes; each createAnimation call builds a new com.airbnb.lottie
 * IntegerKeyframeAnimation over them, fully qualified because this package has a class of the same
 * simple name.
 */
package unnamed;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

public class IntegerKeyframeAnimationFactory extends AnimatableValueBase<Integer, Integer> {
    public IntegerKeyframeAnimationFactory(List<Keyframe<Integer>> keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation<Integer, Integer> createAnimation() {
        return new com.airbnb.lottie.animation.keyframe.IntegerKeyframeAnimation(keyframes);
    }
}
