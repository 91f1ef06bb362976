/*
 * Receives a notice page load, handing list updates to ListLoadObserver with the clear flag,
 * refresh layout and adapter, and shows error messages through the activity.
 */
package com.altavan.community.ui.notice

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.altavan.community.bean.AuditNoticeBean
import unnamed.ListLoadObserver
import unnamed.SectionItem

class NoticeLoadObserver(
        clear: Boolean, private val activity: AuditNoticeListActivity,
        refreshLayout: SwipeRefreshLayout?, adapter: AuditNoticeAdapter?
) : ListLoadObserver<SectionItem<AuditNoticeBean>>(clear, refreshLayout, adapter) {

    override fun onErrorMsg(code: Int, msg: String?) {
        activity.showMessage(msg)
    }

}
