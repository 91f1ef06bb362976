package unnamed;

/**
 * How an SVG's view box is fitted to its viewport; render options keep one or none.
 */
public class PreserveAspectRatio {
}
