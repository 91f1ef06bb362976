/*
 * Holds one animation layer's settings. The constructor sets them once, and they can then be read
 * through the public final fields or the matching getters.
 */
package unnamed;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatableTextFrame;
import com.airbnb.lottie.model.animatable.AnimatableTextProperties;
import com.airbnb.lottie.model.animatable.AnimatableTransform;

/**
 * The model of one layer: its composition and transform; for a solid layer its colour and size,
 * for a text layer its text and animated text properties (null when it has none).
 */
public class LayerModel {
    public final LottieComposition composition;
    /**
     * A reference to the caller's transform, not a copy, so changes made to that object show here.
     */
    public final AnimatableTransform transform;
    /**
     * The three solid values are plain ints set by the caller; nothing checks them.
     */
    public final int solidColor;
    public final int solidWidth;
    public final int solidHeight;
    public final AnimatableTextFrame textValue;
    public final AnimatableTextProperties textProperties;

    /**
     * Takes each value in field order and assigns it as given, with no checks and no copies.
     */
    public LayerModel(LottieComposition composition, AnimatableTransform transform, int solidColor, int solidWidth,
            int solidHeight, AnimatableTextFrame textValue, AnimatableTextProperties textProperties) {
        this.composition = composition;
        this.transform = transform;
        this.solidColor = solidColor;
        this.solidWidth = solidWidth;
        this.solidHeight = solidHeight;
        this.textValue = textValue;
        this.textProperties = textProperties;
    }

    /**
     * Each getter returns its field unchanged, so reading the field or calling the getter gives
     * the same result.
     */
    public LottieComposition getComposition() {
        return composition;
    }

    public AnimatableTransform getTransform() {
        return transform;
    }

    public int getSolidColor() {
        return solidColor;
    }

    public int getSolidWidth() {
        return solidWidth;
    }

    public int getSolidHeight() {
        return solidHeight;
    }

    public AnimatableTextFrame getTextValue() {
        return textValue;
    }

    public AnimatableTextProperties getTextProperties() {
        return textProperties;
    }
}
