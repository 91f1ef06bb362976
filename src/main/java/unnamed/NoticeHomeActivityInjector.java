package unnamed;

import com.altavan.community.ui.notice.NoticeHomeActivity;

/**
 * Injects NoticeHomeActivity through its component of the app's object graph.
 */
public interface NoticeHomeActivityInjector {
    void injectIntoNoticeHomeActivity(NoticeHomeActivity noticeHomeActivity);
}
