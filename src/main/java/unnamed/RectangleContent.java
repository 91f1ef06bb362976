/*
 * Holds the animation host, the layer and the rectangle shape of one layer's rectangle content;
 * all three are set in the constructor and exposed as public final fields.
 */
package unnamed;

/**
 * The content a RectangleShape makes for one layer.
 */
public class RectangleContent implements Content {
    public final AnimationHost animationHost;
    public final BaseContentLayer layer;
    public final RectangleShape shape;

    public RectangleContent(AnimationHost animationHost, BaseContentLayer layer, RectangleShape shape) {
        this.animationHost = animationHost;
        this.layer = layer;
        this.shape = shape;
    }
}
