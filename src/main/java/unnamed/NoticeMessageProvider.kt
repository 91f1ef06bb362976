/*
 * Binds the notice list's rows of view type 1: the sender's name, a line of text, the related
 * work's title and the sender's avatar.
 */
package unnamed

import com.altavan.community.R
import com.altavan.community.bean.DynamicNoticeBean
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider

/**
 * A like, comment or reply on one of the user's dynamics: who, what, on which dynamic.
 */
class NoticeMessageProvider : BaseItemProvider<SectionItem<DynamicNoticeBean>, BaseViewHolder>() {
    override fun viewType(): Int = 1

    override fun layout(): Int = R.layout.item_notice_message

    override fun convert(helper: BaseViewHolder, data: SectionItem<DynamicNoticeBean>, position: Int) {
        val notice = data.data
        // A notice of type 1 shows a fixed localized string; every other type shows the notice's
        // own context text.
        helper.setText(R.id.notice_user, notice.formName)
            .setText(R.id.notice_text, if (notice.type == 1) mContext.getString(R.string.notice_liked) else notice.context)
            .setText(R.id.notice_work, notice.fromWorksTitle)
        // The avatar is loaded from headimgurl after the texts are set.
        ImageViewLoader.load(helper.getView(R.id.notice_avatar), notice.headimgurl)
    }
}
