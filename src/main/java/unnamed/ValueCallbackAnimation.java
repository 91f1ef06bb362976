/*
 * Keyframe animation with no keyframes: setProgress only stores progress, and each value read asks
 * the value callback. The optional default is passed as both the start and the end value.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.LottieValueCallback;

import java.util.Collections;

/**
 * Animation whose value always comes from its value callback rather than from keyframes.
 */
public class ValueCallbackAnimation<K, A> extends BaseKeyframeAnimator<K, A> {
    public final A defaultValue;
    public final LottieFrameInfo<A> valueHolder = new LottieFrameInfo<>();

    public ValueCallbackAnimation(LottieValueCallback<A> valueCallback) {
        this(valueCallback, null);
    }

    public ValueCallbackAnimation(LottieValueCallback<A> valueCallback, @Nullable final A defaultValue) {
        // The base gets an empty keyframe list, so values come only through the overrides below.
        super(Collections.<Keyframe<K>>emptyList());
        setValueCallback(valueCallback);
        this.defaultValue = defaultValue;
    }

    @Override
    public void setProgress(float progress) {
        this.progress = progress;
    }

    @Override
    public float getEndProgress() {
        return 1f;
    }

    @Override
    public A getValue() {
        // Frame arguments are fixed at 0, and the current progress is passed for all three
        // progress arguments.
        return valueCallback.getValueInternal(0f, 0f, defaultValue, defaultValue, getCurrentProgress(), getCurrentProgress(), getCurrentProgress());
    }

    @Override
    public A getValue(Keyframe<K> keyframe, float keyframeProgress) {
        // The keyframe and its progress are ignored.
        return getValue();
    }

    @Override
    public void onUpdate() {
        // Updates are skipped while no callback is set.
        if (valueCallback != null) {
            super.onUpdate();
        }
    }
}
