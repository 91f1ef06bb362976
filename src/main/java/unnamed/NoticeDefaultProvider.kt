/*
 * Binds the notice list's rows of view type 2, setting only the text view from the notice's
 * context field.
 */
package unnamed

import com.altavan.community.R
import com.altavan.community.bean.DynamicNoticeBean
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider

/**
 * Any other dynamic notice: its text.
 */
class NoticeDefaultProvider : BaseItemProvider<SectionItem<DynamicNoticeBean>, BaseViewHolder>() {
    /**
     * The multi-type adapter routes items of type 2 here; the header provider uses 0 and the
     * message provider 1.
     */
    override fun viewType(): Int = 2

    override fun layout(): Int = R.layout.item_notice_default

    override fun convert(helper: BaseViewHolder, data: SectionItem<DynamicNoticeBean>, position: Int) {
        helper.setText(R.id.notice_text, data.data.context)
    }
}
