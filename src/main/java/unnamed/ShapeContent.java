package unnamed;

import com.airbnb.lottie.LottieDrawable;

/**
 * The content of a path shape in one layer of a drawable.
 */
public class ShapeContent implements DrawableContent {
    public final LottieDrawable target;
    public final BaseLayer layer;
    public final ShapePath shapePath;

    public ShapeContent(LottieDrawable target, BaseLayer layer, ShapePath shapePath) {
        this.target = target;
        this.layer = layer;
        this.shapePath = shapePath;
    }
}
