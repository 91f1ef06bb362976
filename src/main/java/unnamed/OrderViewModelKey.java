package unnamed;

/**
 * The key of OrderViewModel among the object graph's view models: its class name.
 */
public final class OrderViewModelKey {
    public static String key() {
        return "com.altavan.mall.viewmodel.OrderViewModel";
    }
}
