package unnamed;

/**
 * The key of GoodsDetailViewModel among the object graph's view models: its class name.
 */
public final class GoodsDetailViewModelKey {
    public static String key() {
        return "com.altavan.mall.viewmodel.GoodsDetailViewModel";
    }
}
