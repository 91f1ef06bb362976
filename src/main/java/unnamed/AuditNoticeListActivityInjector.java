package unnamed;

import com.altavan.community.ui.notice.AuditNoticeListActivity;

/**
 * Injects AuditNoticeListActivity through its component of the app's object graph.
 */
public interface AuditNoticeListActivityInjector {
    void injectIntoAuditNoticeListActivity(AuditNoticeListActivity auditNoticeListActivity);

    default void inject(AuditNoticeListActivity auditNoticeListActivity) {
        injectIntoAuditNoticeListActivity(auditNoticeListActivity);
    }
}
