package unnamed;

/**
 * The drawable content a shape model makes for one layer.
 */
public interface DrawableContent {
}
