package unnamed;

/**
 * The drawable content a shape makes for one layer.
 */
public interface Content {
}
