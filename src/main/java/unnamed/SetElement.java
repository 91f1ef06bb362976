package unnamed;

/**
 * An element of the set an ElementSetProvider hands out.
 */
public final class SetElement {
}
