package unnamed;

/**
 * The key of GoodsViewModel among the object graph's view models: its class name.
 */
public final class GoodsViewModelKey {
    public static String key() {
        return "com.altavan.mall.viewmodel.GoodsViewModel";
    }
}
