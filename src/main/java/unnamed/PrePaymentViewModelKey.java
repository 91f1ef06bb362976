package unnamed;

/**
 * The key of PrePaymentViewModel among the object graph's view models: its class name.
 */
public final class PrePaymentViewModelKey {
    public static String key() {
        return "com.altavan.mall.viewmodel.PrePaymentViewModel";
    }
}
