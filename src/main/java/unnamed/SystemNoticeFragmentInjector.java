package unnamed;

import com.altavan.community.ui.notice.SystemNoticeFragment;

/**
 * Injects SystemNoticeFragment through its component of the app's object graph.
 */
public interface SystemNoticeFragmentInjector {
    void injectIntoSystemNoticeFragment(SystemNoticeFragment systemNoticeFragment);

    static void injectAppNavigator(SystemNoticeFragment instance, AppNavigator value) {
        instance.startModuleActivityManager = value;
    }
}
