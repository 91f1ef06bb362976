package unnamed;

/**
 * An unchecked cast, for the generated injection code.
 */
public final class UnsafeCasts {
    @SuppressWarnings("unchecked")
    public static <T> T unsafeCast(Object object) {
        return (T) object;
    }
}
