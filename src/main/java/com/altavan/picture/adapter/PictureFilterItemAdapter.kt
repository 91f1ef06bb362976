/*
 * Lists filters for BaseQuickAdapter, showing each filter's name, cover, selected state and
 * download progress. A cover made only of digits is used as a drawable resource id, and any other
 * cover is loaded as a path or URL with Glide. Progress per position lives in progressArray. A row
 * with no entry falls back to 100 when selected and to 0 otherwise.
 */
package com.altavan.picture.adapter

import android.util.SparseArray
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.isDigitsOnly
import androidx.core.util.set
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.altavan.picture.R
import com.dalrivio.publik.ui.ExtCircleSimpleDraweeView
import unnamed.FilterInfo
import unnamed.MessageBus

class PictureFilterItemAdapter : BaseQuickAdapter<FilterInfo, BaseViewHolder>(R.layout.picture_item_filter) {
    var selectedPosition = 0
        private set

    private val progressArray = SparseArray<Int>()

    override fun convert(helper: BaseViewHolder, item: FilterInfo) {
        helper.setText(R.id.filter_text, item.name)
        if (item.cover.isDigitsOnly())
            helper.setImageResource(R.id.filter_image, item.cover.toInt())
        else
            Glide.with(helper.itemView).load(item.cover).into(helper.getView<ImageView>(R.id.filter_image))

        updateItemState(helper, item)
    }

    /**
     * nItemId serves both as the adapter position passed to getItem and as the progressArray key.
     * Clearing progress makes the row show its default again.
     */
    fun updateItemPath(nItemId: Int, path: String?): FilterInfo? {
        val item = getItem(nItemId)
        item?.setLocalPath(path)
        // The item is posted on MessageBus after its local path is set.
        MessageBus.getDefault().post(item)

        progressArray.remove(nItemId)
        notifyItemChanged(nItemId)

        return item
    }

    fun setItemProgress(position: Int, progress: Int) {
        progressArray[position] = progress

        // At 100 the entry is dropped. A finished row then shows 100 only while selected; for
        // example, an unselected row at position 3 falls back to 0.
        if (progress == 100) progressArray.remove(position)

        notifyItemChanged(position)
    }

    fun setSelectedPosition(position: Int, notify: Boolean = true) {
        this.selectedPosition = position

        if (notify) {
            // Every row is redrawn, because both the old and new selected rows must change state.
            notifyDataSetChanged()
        }
    }

    private fun updateItemState(holder: BaseViewHolder, item: FilterInfo) {
        // holder.adapterPosition is compared against selectedPosition, the value that
        // setSelectedPosition stores.
        val isSelect = selectedPosition == holder.adapterPosition

        val itemView = holder.getView<ExtCircleSimpleDraweeView>(R.id.filter_image)
        itemView.setChecked(isSelect)
        itemView.setProgress(progressArray.get(holder.adapterPosition, if (isSelect) 100 else 0))

        holder.getView<TextView>(R.id.filter_text).isActivated = isSelect
    }
}
