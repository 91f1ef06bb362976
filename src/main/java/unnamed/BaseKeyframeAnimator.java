/*
 * Animates a value over a keyframe list. setProgress records the overall progress, and getValue
 * finds the keyframe covering it and maps it to that keyframe's local progress through the
 * keyframe's interpolator. getValue then hands both to the subclass's getValue.
 */
package unnamed;

import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.value.LottieValueCallback;

import java.util.List;

/**
 * An animation over keyframes: its value is the current keyframe's value at the keyframe's own
 * (interpolated) progress.
 */
public abstract class BaseKeyframeAnimator<K, A> {
    public final List<? extends Keyframe<K>> keyframes;
    protected float progress;
    protected LottieValueCallback<A> valueCallback;

    public BaseKeyframeAnimator(List<? extends Keyframe<K>> keyframes) {
        this.keyframes = keyframes;
    }

    /**
     * Stores the progress first and then runs the onUpdate hook, so the hook sees the new value.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        onUpdate();
    }

    /**
     * Called when the progress changes; this base has nothing more to refresh.
     */
    public void onUpdate() {
    }

    public float getCurrentProgress() {
        return progress;
    }

    public float getEndProgress() {
        // Returns 1 for an empty list, otherwise the last keyframe's end.
        return keyframes.isEmpty() ? 1f : keyframes.get(keyframes.size() - 1).getEndProgress();
    }

    public void setValueCallback(LottieValueCallback<A> valueCallback) {
        this.valueCallback = valueCallback;
    }

    public A getValue() {
        // The last keyframe is the fallback when none contains the progress; otherwise the first
        // keyframe that contains it wins.
        Keyframe<K> keyframe = keyframes.get(keyframes.size() - 1);
        for (Keyframe<K> candidate : keyframes) {
            if (candidate.containsProgress(progress)) {
                keyframe = candidate;
                break;
            }
        }
        float start = keyframe.getStartProgress();
        float end = keyframe.getEndProgress();
        // For example, a keyframe from 0.2 to 0.6 at progress 0.5 gives 0.75. A zero-length
        // keyframe gives 0 instead of dividing by zero.
        float linear = end == start ? 0f : (progress - start) / (end - start);
        float keyframeProgress = keyframe.interpolator == null ? linear : keyframe.interpolator.getInterpolation(linear);
        return getValue(keyframe, keyframeProgress);
    }

    public abstract A getValue(Keyframe<K> keyframe, float keyframeProgress);
}
