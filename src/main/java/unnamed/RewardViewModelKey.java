package unnamed;

/**
 * The key of RewardViewModel among the object graph's view models: its class name.
 */
public final class RewardViewModelKey {
    public static String key() {
        return "com.altavan.mall.viewmodel.RewardViewModel";
    }
}
