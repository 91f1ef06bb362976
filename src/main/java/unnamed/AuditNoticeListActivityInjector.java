package unnamed;

import com.altavan.community.ui.notice.AuditNoticeListActivity;

public interface AuditNoticeListActivityInjector {
    void inject(AuditNoticeListActivity activity);
}
