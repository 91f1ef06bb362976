package com.altavan.community.ui.notice

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.altavan.community.R
import com.altavan.community.bean.SystemNoticeBean

class SystemNoticeAdapter(layoutRes: Int) :
    BaseQuickAdapter<SystemNoticeBean, BaseViewHolder>(layoutRes) {

    /**
     * The unread dot shows only while state is "0". markAsRead sets it to "1".
     */
    override fun convert(holder: BaseViewHolder, item: SystemNoticeBean) {
        holder
            .setImageResource(R.id.system_notice_icon, R.drawable.default_round_avatar)
            .setText(R.id.system_notice_title, item.msgTitle)
            .setText(R.id.system_notice_text, item.msgContext)
            .setText(R.id.system_notice_time, item.relativeTime)
            .setGone(R.id.system_notice_unread, item.state == "0")

        // Only the notice with id "3" lets its text wrap to two lines. Width 0 with endToEnd 0
        // stretches it to the parent's end.
        if (item.id == "3") {
            val contentView = holder.getView(R.id.system_notice_text) as TextView
            val layoutParams = contentView.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.width = 0
            layoutParams.endToEnd = 0
            layoutParams.constrainedWidth = true
            layoutParams.horizontalBias = 0f
            contentView.layoutParams = layoutParams
            contentView.isSingleLine = false
            contentView.maxLines = 2
        }
    }

    /**
     * A payload bind redraws only the unread dot instead of the whole row.
     */
    override fun convertPayloads(holder: BaseViewHolder, item: SystemNoticeBean, payloads: List<Any>) {
        super.convertPayloads(holder, item, payloads)
        for (payload in payloads) {
            if (payload == FLAG_RED_DOT) {
                holder.setGone(R.id.system_notice_unread, item.state == "0")
            }
        }
    }

    companion object {
        /**
         * Must equal the literal payload passed in SystemNoticeFragment.markAsRead, or the dot is
         * not refreshed.
         */
        const val FLAG_RED_DOT = "PLY_LOAD_RED_DOT"
    }
}
