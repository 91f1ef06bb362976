package unnamed;

/**
 * The key of DynamicsViewModel among the object graph's view models: its class name.
 */
public final class DynamicsViewModelKey {
    public static String key() {
        return "com.altavan.community.ui.dynamics.viewmodel.DynamicsViewModel";
    }
}
