package unnamed;

import com.altavan.mall.ui.OrderDetailActivity;

/**
 * Injects OrderDetailActivity through its component of the app's object graph.
 */
public interface OrderDetailActivityComponent {
    void injectIntoOrderDetailActivity(OrderDetailActivity orderDetailActivity);

    default void inject(OrderDetailActivity orderDetailActivity) {
        injectIntoOrderDetailActivity(orderDetailActivity);
    }
}
