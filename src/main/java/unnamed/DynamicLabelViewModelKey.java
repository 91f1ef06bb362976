package unnamed;

/**
 * The key of DynamicLabelViewModel among the object graph's view models: its class name.
 */
public final class DynamicLabelViewModelKey {
    public static String key() {
        return "com.altavan.community.ui.dynamics.viewmodel.DynamicLabelViewModel";
    }
}
