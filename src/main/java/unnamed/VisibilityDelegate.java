package unnamed;

/**
 * What a Visibility forwards to: its ordering against another visibility and whether it is
 * compatible; its toString is the visibility's string form.
 */
public interface VisibilityDelegate {

    /** Positive when this is more visible, negative when less, null when the two don't compare. */
    Integer compareVisibility(VisibilityDelegate other);

    boolean isCompatible();
}
