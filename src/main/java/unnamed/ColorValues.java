package unnamed;

/**
 * Colours the editor's screens set from code.
 */
public class ColorValues {
    /** The editor's accent (the kept length on the clip screen). */
    public static final String mainColor = "#FFC107";
}
