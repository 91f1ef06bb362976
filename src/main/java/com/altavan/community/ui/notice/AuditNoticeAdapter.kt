/*
 * Binds sectioned audit notices to list rows: header items write their header text to the time
 * view, and data items write the wrapped bean's title, content and reason to three views.
 */
package com.altavan.community.ui.notice

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.altavan.community.R
import com.altavan.community.bean.AuditNoticeBean
import unnamed.SectionItem

class AuditNoticeAdapter(
        layoutResId: Int, sectionHeadResId: Int,
        data: List<SectionItem<AuditNoticeBean>>
) : BaseSectionQuickAdapter<SectionItem<AuditNoticeBean>, BaseViewHolder>(layoutResId,
        sectionHeadResId, data) {

    // Section header row
    override fun convertHead(helper: BaseViewHolder, item: SectionItem<AuditNoticeBean>) {
        helper.setText(R.id.tv_time, item.header)
    }

    // Notice row
    override fun convert(helper: BaseViewHolder, item: SectionItem<AuditNoticeBean>) {
        // The title goes into the view with id state_view; the setText calls chain on the same
        // holder.
        helper.setText(R.id.state_view, item.data.title)
                .setText(R.id.notice_text, item.data.content)
                .setText(R.id.notice_reason, item.data.reason)
    }

}
