package unnamed

import com.altavan.community.R
import com.altavan.community.bean.Draft
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider

/**
 * A video the editor keeps as a draft, in the drafts list: its cover and time, and the check box
 * of selection mode.
 */
class DraftItemProvider(private val onSelectChanged: () -> Unit) : BaseItemProvider<Draft, BaseViewHolder>() {
    override fun viewType(): Int = 2

    override fun layout(): Int = R.layout.item_dynamic_draft

    override fun convert(helper: BaseViewHolder, data: Draft, position: Int) {
        val draft = data.editVideoDraft ?: return
        Glide.with(mContext).load(draft.cover).placeholder(R.drawable.icon_dynamic_no_media_cover)
            .into(helper.getView(R.id.iv_cover))
        helper.setText(R.id.tv_content, R.string.draft_video)
        DynamicDraftItemProvider.bindSelection(helper, data, onSelectChanged)
    }
}
