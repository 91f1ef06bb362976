package unnamed;

/**
 * The key of InputAddressViewModel among the object graph's view models: its class name.
 */
public final class InputAddressViewModelKey {
    public static String key() {
        return "com.altavan.mall.viewmodel.InputAddressViewModel";
    }
}
