package unnamed;

/**
 * A shape of a layer's model that makes its content for a layer.
 */
public interface ContentFactory {
    Content createContent(AnimationHost animationHost, BaseContentLayer layer);
}
