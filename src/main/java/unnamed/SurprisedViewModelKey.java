package unnamed;

/**
 * The key of SurprisedViewModel among the object graph's view models: its class name.
 */
public final class SurprisedViewModelKey {
    public static String key() {
        return "com.altavan.mall.viewmodel.SurprisedViewModel";
    }
}
