/*
 * A static setter that writes an injected AppEventViewModel into an existing OrderListActivity's
 * mAppEventViewModel field.
 */
package unnamed;

import com.altavan.mall.ui.OrderListActivity;
import com.altavan.mall.viewmodel.AppEventViewModel;

public final class OrderListActivityInjector {
    public static void injectAppEventViewModel(OrderListActivity instance, AppEventViewModel value) {
        instance.mAppEventViewModel = value;
    }
}
