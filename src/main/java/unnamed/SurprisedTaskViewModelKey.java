package unnamed;

/**
 * The key of SurprisedTaskViewModel among the object graph's view models: its class name.
 */
public final class SurprisedTaskViewModelKey {
    public static String key() {
        return "com.altavan.mall.viewmodel.SurprisedTaskViewModel";
    }
}
