package unnamed;

import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/**
 * The keyframes of one animated value, turned into an animator on request.
 */
public abstract class KeyframeAnimation<K, A> {
    public final List<Keyframe<K>> keyframes;

    public KeyframeAnimation(List<Keyframe<K>> keyframes) {
        this.keyframes = keyframes;
    }

    public abstract BaseKeyframeAnimator<K, A> createAnimation();
}
