package unnamed;

import com.altavan.mall.ui.dialogFragment.SurprisedTaskDialogFragment;

/**
 * Injects SurprisedTaskDialogFragment through its component of the app's object graph.
 */
public interface SurprisedTaskDialogFragmentInjector {
    void injectIntoSurprisedTaskDialogFragment(SurprisedTaskDialogFragment surprisedTaskDialogFragment);

    static void injectAppNavigator(SurprisedTaskDialogFragment instance, AppNavigator value) {
        instance.startModuleActivityManager = value;
    }
}
