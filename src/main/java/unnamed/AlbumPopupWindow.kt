/*
 * Shows the picker's album folders in a full-width drop-down list that closes on outside touches,
 * and turns an optional anchor view 180 degrees while open. The folder data lives in the adapter:
 * setAlbumList hands it a copy, and setSelectedMedia recounts each folder's checked media before
 * redrawing the list.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.altavan.picture.R
import com.altavan.picture.adapter.PictureAlbumDirectoryAdapter
import com.altavan.picture.entity.LocalMedia
import com.altavan.picture.entity.LocalMediaFolder

/**
 * The picker's album list, dropped down under its title; the anchor (the title's arrow) turns
 * while it is open.
 */
class AlbumPopupWindow(context: Context) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.picture_window_folder, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
) {
    private val adapter = PictureAlbumDirectoryAdapter()
    private var anchorView: View? = null

    init {
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView.findViewById<RecyclerView>(R.id.folder_list).let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
    }

    fun setAnchorView(view: View) {
        anchorView = view
    }

    fun setOnAlbumItemClickListener(listener: AlbumItemClickListener) {
        adapter.setOnAlbumItemClickListener(listener)
    }

    fun setAlbumList(folders: List<LocalMediaFolder>) {
        // Copies the list so later changes to the caller's list do not alter the adapter's
        // folders.
        adapter.folders = ArrayList(folders)
    }

    fun getAlbumList(): List<LocalMediaFolder> = adapter.folders.orEmpty()

    fun getAlbumFolder(position: Int): LocalMediaFolder? = adapter.folders?.getOrNull(position)

    fun isAlbumEmpty(): Boolean = adapter.folders.isNullOrEmpty()

    /** Each album's count of selected media (all of them for the all-media album). */
    fun setSelectedMedia(selectedMedia: List<LocalMedia>) {
        // Example: with three selected media, two of them from bucket 5, the folder with bucketId
        // -1 shows 3 and bucket 5 shows 2; with a null folder list only the redraw happens.
        adapter.folders?.forEach { folder ->
            folder.checkedNum = if (folder.bucketId == -1L) selectedMedia.size
            else selectedMedia.count { it.bucketId == folder.bucketId }
        }
        adapter.notifyDataSetChanged()
    }

    override fun showAsDropDown(anchor: View) {
        super.showAsDropDown(anchor)
        // The rotation is set after showing and reset in dismiss, so it holds only while the list
        // is open.
        anchorView?.rotation = 180f
    }

    override fun dismiss() {
        super.dismiss()
        anchorView?.rotation = 0f
    }
}
