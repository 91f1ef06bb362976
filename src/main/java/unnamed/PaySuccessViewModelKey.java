package unnamed;

/**
 * The key of PaySuccessViewModel among the object graph's view models: its class name.
 */
public final class PaySuccessViewModelKey {
    public static String key() {
        return "com.altavan.mall.viewmodel.PaySuccessViewModel";
    }
}
