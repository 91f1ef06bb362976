/*
 * Stores the given AppNavigator in GoodsDetailActivity's startModuleActivityManager field.
 */
package unnamed;

import com.altavan.mall.ui.GoodsDetailActivity;

public final class GoodsDetailActivityInjector {
    public static void injectAppNavigator(GoodsDetailActivity instance, AppNavigator value) {
        instance.startModuleActivityManager = value;
    }
}
