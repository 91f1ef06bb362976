package unnamed

import android.widget.CheckBox
import com.altavan.community.R
import com.altavan.community.bean.Draft
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A saved dynamic in the drafts list: its first picture, text and time; in selection mode (the
 * adapter hands it through the holder) a check box, whose change goes to onSelectChanged.
 */
class DynamicDraftItemProvider(private val onSelectChanged: () -> Unit) : BaseItemProvider<Draft, BaseViewHolder>() {
    override fun viewType(): Int = 1

    override fun layout(): Int = R.layout.item_dynamic_draft

    override fun convert(helper: BaseViewHolder, data: Draft, position: Int) {
        val draft = data.dynamicDraft ?: return
        Glide.with(mContext).load(draft.getFirstPath()).into(helper.getView(R.id.iv_cover))
        helper.setText(R.id.tv_content, draft.text.orEmpty())
        bindSelection(helper, data, onSelectChanged)
    }

    companion object {
        private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

        /** The draft's time and, in selection mode, its check box. */
        fun bindSelection(helper: BaseViewHolder, data: Draft, onSelectChanged: () -> Unit) {
            helper.setText(R.id.tv_time, timeFormat.format(Date(data.getTime())))
            val check = helper.getView<CheckBox>(R.id.cb_select)
            check.setOnCheckedChangeListener(null)
            check.isChecked = data.isSelect
            helper.setGone(R.id.cb_select, helper.associatedObject == true)
            check.setOnCheckedChangeListener { _, checked ->
                data.isSelect = checked
                onSelectChanged()
            }
        }
    }
}
