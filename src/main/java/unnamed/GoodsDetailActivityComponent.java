package unnamed;

import com.altavan.mall.ui.GoodsDetailActivity;

/**
 * Injects GoodsDetailActivity through its component of the app's object graph.
 */
public interface GoodsDetailActivityComponent {
    void injectIntoGoodsDetailActivity(GoodsDetailActivity goodsDetailActivity);

    default void inject(GoodsDetailActivity goodsDetailActivity) {
        injectIntoGoodsDetailActivity(goodsDetailActivity);
    }
}
