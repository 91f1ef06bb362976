package unnamed;

import com.altavan.mall.ui.OrderListActivity;

/**
 * Injects OrderListActivity.
 */
public interface OrderListActivityComponent {
    void inject(OrderListActivity activity);
}
