/*
 * Static setters that each write one injected object into a field of an existing
 * PaySuccessActivity.
 */
package unnamed;

import com.altavan.mall.ui.PaySuccessActivity;
import com.altavan.mall.viewmodel.UserAccountViewModel;

public final class PaySuccessActivityInjector {
    /**
     * The AppNavigator goes into the field named startModuleActivityManager.
     */
    public static void injectAppNavigator(PaySuccessActivity instance, AppNavigator value) {
        instance.startModuleActivityManager = value;
    }

    public static void injectUserAccountViewModel(PaySuccessActivity instance, UserAccountViewModel value) {
        instance.userAccountViewModel = value;
    }
}
