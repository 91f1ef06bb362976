package unnamed;

import com.altavan.community.ui.notice.DynamicNoticeFragment;

/**
 * Injects DynamicNoticeFragment through its component of the app's object graph.
 */
public interface DynamicNoticeFragmentInjector {
    void injectIntoDynamicNoticeFragment(DynamicNoticeFragment dynamicNoticeFragment);
}
