package unnamed;

/**
 * A shape a ShapeSource extends.
 */
public interface BaseShape {
}
