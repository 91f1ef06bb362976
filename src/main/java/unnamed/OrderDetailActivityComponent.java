package unnamed;

import com.altavan.mall.ui.OrderDetailActivity;

/**
 * Injects OrderDetailActivity.
 */
public interface OrderDetailActivityComponent {
    void inject(OrderDetailActivity activity);
}
