/*
 * Pairs one abstract inject call with static setters that write each dependency straight into the
 * fragment's fields.
 */
package unnamed;

import com.altavan.mall.ui.fragment.SurprisedFragment;
import com.altavan.mall.viewmodel.UserAccountViewModel;

/**
 * Injects SurprisedFragment through its component of the app's object graph.
 */
public interface SurprisedFragmentInjector {
    void injectIntoSurprisedFragment(SurprisedFragment surprisedFragment);

    static void injectUserAccountViewModel(SurprisedFragment instance, UserAccountViewModel value) {
        instance.userAccountViewModel = value;
    }

    /**
     * The fragment lives in another package, so its startModuleActivityManager field must be
     * public for this write to compile.
     */
    static void injectAppNavigator(SurprisedFragment instance, AppNavigator value) {
        instance.startModuleActivityManager = value;
    }
}
