package unnamed;

import com.altavan.community.ui.notice.SystemNoticeFragment;

/** Sets the system notices page's injected navigator. */
public final class SystemNoticeFragmentInjector {
    private SystemNoticeFragmentInjector() {
    }

    public static void injectAppNavigator(SystemNoticeFragment instance, AppNavigator appNavigator) {
        instance.startModuleActivityManager = appNavigator;
    }
}
