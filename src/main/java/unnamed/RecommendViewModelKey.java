package unnamed;

/**
 * The key of RecommendViewModel among the object graph's view models: its class name.
 */
public final class RecommendViewModelKey {
    public static String key() {
        return "com.altavan.community.ui.findpage.RecommendViewModel";
    }
}
