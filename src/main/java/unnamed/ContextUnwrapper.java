package unnamed;

/**
 * The screen itself as the type its injector takes.
 */
public final class ContextUnwrapper {
    @SuppressWarnings("unchecked")
    public static <T> T unwrap(Object screen) {
        return (T) screen;
    }
}
