package unnamed;

import com.airbnb.lottie.model.animatable.AnimatableTransform;

/**
 * The model of one layer: its transform and, for a solid layer, its colour and size.
 */
public class LayerModel {
    public final AnimatableTransform transform;
    public final int solidColor;
    public final int solidWidth;
    public final int solidHeight;

    public LayerModel(AnimatableTransform transform, int solidColor, int solidWidth, int solidHeight) {
        this.transform = transform;
        this.solidColor = solidColor;
        this.solidWidth = solidWidth;
        this.solidHeight = solidHeight;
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
}
