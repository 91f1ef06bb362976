/*
 * Holds a point-valued animatable property as a list of Lottie keyframes and builds its animation.
 * The no-argument form is a single keyframe at (0, 0). createAnimation checks only the first
 * keyframe: a static one yields SinglePointKeyframeAnimation, otherwise Lottie's
 * PointKeyframeAnimation.
 */
package unnamed;

import android.graphics.PointF;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.PointKeyframeAnimation;
import com.airbnb.lottie.model.animatable.AnimatableValue;
import com.airbnb.lottie.value.Keyframe;

import java.util.Collections;
import java.util.List;

public class PointKeyframeValue implements AnimatableValue<PointF, PointF> {

  private final List<Keyframe<PointF>> keyframes;

  public PointKeyframeValue(List<Keyframe<PointF>> keyframes) {
    this.keyframes = keyframes;
  }

  public PointKeyframeValue() {
    this.keyframes = Collections.singletonList(new Keyframe<>(new PointF(0, 0)));
  }

  @Override public List<Keyframe<PointF>> getKeyframes() {
    return keyframes;
  }

  @Override public boolean isStatic() {
    // True only for exactly one keyframe that is itself static; an empty list gives false.
    return this.keyframes.size() == 1 && this.keyframes.get(0).isStatic();
  }

  @Override public BaseKeyframeAnimation<PointF, PointF> createAnimation() {
    // An empty list makes get(0) throw IndexOutOfBoundsException.
    if (keyframes.get(0).isStatic()) {
      return new SinglePointKeyframeAnimation(keyframes);
    } else {
      return new PointKeyframeAnimation(keyframes);
    }
  }
}
