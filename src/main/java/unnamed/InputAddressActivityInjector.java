/*
 * Stores the given AppNavigator in InputAddressActivity's startModuleActivityManager field.
 */
package unnamed;

import com.altavan.mall.ui.InputAddressActivity;

public final class InputAddressActivityInjector {
    public static void injectAppNavigator(InputAddressActivity instance, AppNavigator value) {
        instance.startModuleActivityManager = value;
    }
}
