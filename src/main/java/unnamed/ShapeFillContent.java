/*
 * Holds the animation host, the layer and the ShapeFill it was made for, all fixed at
 * construction, and adds nothing beyond the Content type.
 */
package unnamed;

/**
 * The content a ShapeFill makes for one layer.
 */
public class ShapeFillContent implements Content {
    public final AnimationHost animationHost;
    public final BaseContentLayer layer;
    public final ShapeFill fill;

    public ShapeFillContent(AnimationHost animationHost, BaseContentLayer layer, ShapeFill fill) {
        this.animationHost = animationHost;
        this.layer = layer;
        this.fill = fill;
    }
}
