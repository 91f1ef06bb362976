/*
 * Binds the notice list's header rows (view type 0), putting the section item's header text in the
 * time view.
 */
package unnamed

import com.altavan.community.R
import com.altavan.community.bean.DynamicNoticeBean
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider

/**
 * The date header of the dynamic notices.
 */
class NoticeHeaderProvider : BaseItemProvider<SectionItem<DynamicNoticeBean>, BaseViewHolder>() {
    override fun viewType(): Int = 0

    override fun layout(): Int = R.layout.item_notice_title

    override fun convert(helper: BaseViewHolder, data: SectionItem<DynamicNoticeBean>, position: Int) {
        // Reads the item's header, not its data, which these rows leave unused.
        helper.setText(R.id.tv_time, data.header)
    }
}
