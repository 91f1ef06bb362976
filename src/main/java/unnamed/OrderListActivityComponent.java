package unnamed;

import com.altavan.mall.ui.OrderListActivity;

/**
 * Injects OrderListActivity through its component of the app's object graph.
 */
public interface OrderListActivityComponent {
    void injectIntoOrderListActivity(OrderListActivity orderListActivity);

    default void inject(OrderListActivity orderListActivity) {
        injectIntoOrderListActivity(orderListActivity);
    }
}
