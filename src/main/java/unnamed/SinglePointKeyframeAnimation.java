package unnamed;

import android.graphics.PointF;

import com.airbnb.lottie.animation.keyframe.PointKeyframeAnimation;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/**
 * A point that does not move: always its keyframe's start value.
 */
public class SinglePointKeyframeAnimation extends PointKeyframeAnimation {
    public SinglePointKeyframeAnimation(List<Keyframe<PointF>> keyframes) {
        super(keyframes);
    }

    @Override
    public PointF getValue(Keyframe<PointF> keyframe, float keyframeProgress) {
        return keyframe.startValue;
    }
}
