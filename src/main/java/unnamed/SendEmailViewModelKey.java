package unnamed;

/**
 * The key of SendEmailViewModel among the object graph's view models: its class name.
 */
public final class SendEmailViewModelKey {
    public static String key() {
        return "com.altavan.mall.viewmodel.SendEmailViewModel";
    }
}
