package unnamed;

/**
 * An unchecked cast, for the generated injection code.
 */
public final class CastUtils {
    @SuppressWarnings("unchecked")
    public static <T> T unsafeCast(Object object) {
        return (T) object;
    }
}
