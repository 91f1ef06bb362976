package unnamed;

/**
 * The injected screen itself, typed as its component expects it.
 */
public final class ContextUnwrapper {
    private ContextUnwrapper() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T unwrap(Object instance) {
        return (T) instance;
    }
}
