/*
 * Binds a list of media to a grid of cells, each showing the picture and a check mark, and keeps
 * the selection in selectedData in the order picked. A tap on the mark toggles that medium,
 * rebinds the whole grid and passes a copy of the selection to the listener. A tap on the cell
 * reports the medium and its position. bindData and bindSelectData set the shown media and the
 * selection from outside.
 */
package com.altavan.picture.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.altavan.picture.R
import com.altavan.picture.entity.LocalMedia
import com.altavan.picture.helper.PictureSelectionConfig
import unnamed.ImageLoader
import unnamed.OnPhotoSelectChangedListener
import unnamed.loadImage

/**
 * The picker's grid: each medium with its check mark (numbered in the order picked when the
 * config asks). A tap on the medium opens it; a tap on the mark selects it, up to maxSelectNum.
 */
class PictureImageGridAdapter(
    private val context: Context,
    private val config: PictureSelectionConfig
) : RecyclerView.Adapter<PictureImageGridAdapter.ViewHolder>() {
    var data: MutableList<LocalMedia> = ArrayList()
    val selectedData = ArrayList<LocalMedia>()
    private var listener: OnPhotoSelectChangedListener<LocalMedia>? = null

    fun setOnPhotoSelectChangedListener(listener: OnPhotoSelectChangedListener<LocalMedia>) {
        this.listener = listener
    }

    /** Shows this list (kept as it is, not copied, when it can be changed). */
    fun bindData(list: List<LocalMedia>?) {
        // A null list shows an empty grid; a list that is not a MutableList is copied into an
        // ArrayList.
        data = list?.let { it as? MutableList<LocalMedia> ?: ArrayList(it) } ?: ArrayList()
        notifyDataSetChanged()
    }

    fun bindSelectData(list: List<LocalMedia>) {
        val selected = ArrayList(list)
        selectedData.clear()
        selectedData.addAll(selected)
    }

    fun clear() = bindData(null)

    fun size() = data.size

    fun isDataEmpty() = data.isEmpty()

    fun getItem(position: Int): LocalMedia? = data.getOrNull(position)

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.picture_image_grid_item, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val media = data[position]
        ImageLoader.loadImage(context, media.path, holder.image)
        val index = selectedData.indexOfFirst { it.id == media.id }
        holder.check.isSelected = index >= 0
        // Numbers count from 1 in the order picked: the third medium selected shows 3.
        holder.check.text = if (index >= 0 && config.checkNumMode) (index + 1).toString() else ""
        holder.check.setOnClickListener {
            // index was found when this cell was bound, so the whole grid is rebound after each
            // change to keep every cell's index and number current.
            if (index >= 0) {
                selectedData.removeAt(index)
            } else if (selectedData.size < config.maxSelectNum) {
                selectedData.add(media)
            }
            notifyDataSetChanged()
            // The listener gets a copy, so later toggles do not change the list it holds.
            listener?.onSelectionChanged(ArrayList(selectedData))
        }
        holder.itemView.setOnClickListener { listener?.onItemClick(media, holder.bindingAdapterPosition) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.iv_picture)
        val check: TextView = itemView.findViewById(R.id.tvCheck)
    }
}
