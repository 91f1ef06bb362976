/*
 * A static setter that writes an injected AppEventViewModel into an existing OrderDetailActivity's
 * mAppEventViewModel field.
 */
package unnamed;

import com.altavan.mall.ui.OrderDetailActivity;
import com.altavan.mall.viewmodel.AppEventViewModel;

public final class OrderDetailActivityInjector {
    public static void injectAppEventViewModel(OrderDetailActivity instance, AppEventViewModel value) {
        instance.mAppEventViewModel = value;
    }
}
