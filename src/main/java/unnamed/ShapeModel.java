package unnamed;

import com.airbnb.lottie.LottieDrawable;

/**
 * A shape of a layer's model, turned into drawable content for a layer.
 */
public interface ShapeModel {
    DrawableContent createContent(LottieDrawable target, BaseLayer layer);
}
