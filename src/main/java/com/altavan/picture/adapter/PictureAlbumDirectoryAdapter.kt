/*
 * Shows media folders in a RecyclerView. Each row has a cover image, the folder name or a
 * camera-roll label, an item count, and a sign that appears when the folder has checked items.
 * Tapping a row makes it the only checked folder, redraws the list and reports the row to the
 * registered AlbumItemClickListener. Assigning folders replaces the whole list and redraws every
 * row.
 */
package com.altavan.picture.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.altavan.picture.R
import com.altavan.picture.entity.LocalMediaFolder
import unnamed.AlbumItemClickListener
import unnamed.ImageLoader
import unnamed.loadImage

class PictureAlbumDirectoryAdapter : RecyclerView.Adapter<PictureAlbumDirectoryAdapter.ViewHolder>() {
    var albumItemClickListener: AlbumItemClickListener? = null
    /**
     * The getter swaps a null backing field for an empty list, and so does the setter, so callers
     * never see null.
     */
    var folders: MutableList<LocalMediaFolder>? = ArrayList()
        get() = field ?: ArrayList()
        set(value) {
            field = value ?: ArrayList()
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = folders?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getOrNull skips binding when position falls outside the list rather than throwing.
        folders?.getOrNull(position)?.apply {
            val firstTitle = name
            val folderTotalNum = imageNum
            val firstImagePath = this.firstImagePath
            val selectedFolder = isChecked
            val imageNumber = checkedNum
            // INVISIBLE, not GONE, keeps the sign's space so row layout does not shift. It shows
            // for checkedNum 1 or more and hides for 0.
            holder.signView.visibility = if (imageNumber > 0) View.VISIBLE else View.INVISIBLE
            holder.itemView.isSelected = selectedFolder
            ImageLoader.loadImage(holder.itemView.context, firstImagePath, holder.firstImage)
            val context = holder.itemView.context
            // Any folder with an ofAllType other than -1 is shown as the camera roll
            holder.folderName.text = if (ofAllType != -1) context.getString(R.string.picture_camera_roll) else firstTitle
            // The count string is formatted with imageNum, so a folder with 12 items shows the
            // resource text filled with 12.
            holder.folderCount.text = context.getString(R.string.picture_camera_roll_num, folderTotalNum)
            holder.itemView.setOnClickListener {
                // Every folder is unchecked before this one is checked, which keeps at most one
                // folder selected.
                folders?.forEach {
                    it.isChecked = false
                }
                isChecked = true
                notifyDataSetChanged()
                // position is the value captured when this row was bound. The listener runs after
                // the redraw.
                albumItemClickListener?.onAlbumItemClick(position, bucketId, name, data)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.picture_album_folder_item, parent, false))
    }

    fun setOnAlbumItemClickListener(albumItemClickListener: AlbumItemClickListener?){
        this.albumItemClickListener = albumItemClickListener
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val firstImage: ImageView = itemView.findViewById(R.id.first_image)
        val folderName: TextView = itemView.findViewById(R.id.tv_folder_name)
        val signView: TextView = itemView.findViewById(R.id.tv_sign)
        val folderCount: TextView = itemView.findViewById(R.id.tv_folder_count)
    }
}
