package unnamed;

/**
 * The drawing style of a ShapeSource.
 */
public final class Style {
}
