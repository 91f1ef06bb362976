package unnamed;

/**
 * The key of CoinDetailViewModel among the object graph's view models: its class name.
 */
public final class CoinDetailViewModelKey {
    public static String key() {
        return "com.altavan.mall.viewmodel.CoinDetailViewModel";
    }
}
