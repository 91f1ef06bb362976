/*
 * Field injection for SignInActivity: the component implements injectIntoSignInActivity, and each
 * static helper writes one dependency straight into an activity field.
 */
package unnamed;

import com.altavan.mall.ui.SignInActivity;
import com.altavan.mall.viewmodel.UserAccountViewModel;

/**
 * Injects SignInActivity through its component of the app's object graph.
 */
public interface SignInActivityInjector {
    void injectIntoSignInActivity(SignInActivity signInActivity);

    /**
     * Stores the AppNavigator in the startModuleActivityManager field.
     */
    static void injectAppNavigator(SignInActivity instance, AppNavigator value) {
        instance.startModuleActivityManager = value;
    }

    /**
     * Sets the rewardTipDialogManager field with the given RewardTipDialogManager.
     */
    static void injectSession(SignInActivity instance, RewardTipDialogManager value) {
        instance.rewardTipDialogManager = value;
    }

    static void injectUserAccountViewModel(SignInActivity instance, UserAccountViewModel value) {
        instance.userAccountViewModel = value;
    }
}
