package unnamed;

/**
 * The path of a ShapeSource.
 */
public final class PathData {
}
