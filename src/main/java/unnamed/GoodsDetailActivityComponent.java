package unnamed;

import com.altavan.mall.ui.GoodsDetailActivity;

/**
 * Injects GoodsDetailActivity.
 */
public interface GoodsDetailActivityComponent {
    void inject(GoodsDetailActivity activity);
}
