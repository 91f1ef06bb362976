/*
 * Shows the media picked for a new post in a grid: image tiles that can be reordered by drag, a
 * single video tile, or an add tile after the images. A long press on an image tile starts a drag
 * through the inner ItemTouchHelper, which works because convert tags each bound item view with
 * its holder. The helper's callback swaps entries in data as the tile passes over other images,
 * and it toggles a lift effect through the shared settled and dragging flags. The add tile is not
 * in data: it sits at position data.size, is counted by getItemCount and is typed by
 * getItemViewType.
 */
package com.altavan.community.ui.adapter

import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.altavan.community.R
import com.altavan.community.bean.DynamicConfig
import com.altavan.community.bean.LocalMediaEx
import com.altavan.picture.entity.LocalMedia
import java.util.Collections
import unnamed.ImageLoader
import unnamed.loadImage

class DynamicCreateImageAdapter : BaseMultiItemQuickAdapter<LocalMediaEx, BaseViewHolder>(null) {
    val itemTouchHelper: MyItemTouchHelper = MyItemTouchHelper()
    /**
     * True between drags; clearView sets it back so that the next onChildDraw applies the lift
     * effect once.
     */
    private var settled: Boolean = true
    /**
     * Set when the lift starts and cleared by getAnimationDuration, after which onChildDraw
     * restores normal alpha and scale.
     */
    private var dragging: Boolean = false

    private fun onItemLongClick(adapter: BaseQuickAdapter<*,*>, view: View, position: Int): Boolean {
        val item = getItem(position)
        // only image items can be dragged
        if (item?.itemType == DynamicConfig.CREATE_DYNAMIC_IMAGE_TYPE) {
            // The holder comes from the tag set in convert, and this is the only way a drag
            // starts, since long-press drag is disabled in the callback.
            itemTouchHelper.startDrag(view.getTag(R.id.viewHolder) as RecyclerView.ViewHolder)
            return true
        }
        return false
    }

    init {
        addItemType(DynamicConfig.CREATE_DYNAMIC_ADD_TYPE, R.layout.item_dynamic_create_add)
        addItemType(DynamicConfig.CREATE_DYNAMIC_IMAGE_TYPE, R.layout.item_dynamic_create_image)
        addItemType(DynamicConfig.CREATE_DYNAMIC_VIDEO_TYPE, R.layout.item_dynamic_create_video)
        setOnItemLongClickListener {adapter, view, position ->onItemLongClick(adapter,view,position)}
    }

    override fun convert(helper: BaseViewHolder, item: LocalMediaEx?) {

        if(helper.itemViewType == DynamicConfig.CREATE_DYNAMIC_ADD_TYPE){
           return
        }

        if (item == null) return
        ImageLoader.loadImage(helper,R.id.item_image,item.getMediaCover())
        helper.addOnClickListener(R.id.btn_del)
        // onItemLongClick reads this tag to find the holder to drag.
        helper.itemView.setTag(R.id.viewHolder,helper)
    }

    override fun getItemCount(): Int {
        // a video is shown alone, without the add slot
        val firstEx = data.firstOrNull()
        if(firstEx !=null && firstEx.itemType == DynamicConfig.CREATE_DYNAMIC_VIDEO_TYPE){
            return 1
        }
        // the add slot is appended while fewer than 9 items are present
        return if ((data.size) < DynamicConfig.CREATE_DYNAMIC_MAX_COUNT) data.size + 1 else data.size
    }

    override fun getItemViewType(position: Int): Int {
        if(isAddPosition(position)){
            return DynamicConfig.CREATE_DYNAMIC_ADD_TYPE
        }
        return super.getItemViewType(position)
    }

    fun isAddPosition(position: Int): Boolean {
        // With 3 images data.size is 3, so position 3 is the add tile; when the list is full,
        // getItemCount stops at data.size and no position matches.
        return position == data.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    fun getLocalMediaList(): List<LocalMedia> {
        // Throws if any item has a null localMedia, and returns a new list, so changes to it do
        // not touch data.
        return data.map { it.localMedia!! }.toMutableList()
    }

    inner class MyItemTouchHelper : ItemTouchHelper(object : Callback() {

        override fun isLongPressDragEnabled(): Boolean = false

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {

            return if (recyclerView.layoutManager is GridLayoutManager) {
                // Swipe flags are 0, so onSwiped is never reached; grids allow sideways moves,
                // while lists allow only vertical ones.
                makeMovementFlags(UP or DOWN or LEFT or RIGHT, 0)
            } else {
                makeMovementFlags(UP or DOWN, 0)
            }
        }

        override fun onMove(recyclerView: RecyclerView, drag: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val fromPosition = drag.adapterPosition
            val toPosition = target.adapterPosition

            // Refusing targets that are not images keeps the add tile and any video from being
            // displaced.
            if(target.itemViewType != DynamicConfig.CREATE_DYNAMIC_IMAGE_TYPE){
                return false
            }

            // Adjacent swaps shift the dragged item one step at a time: a move from 1 to 3 swaps
            // (1,2) and then (2,3), so the items that were at 2 and 3 each move up by one.
            if (fromPosition < toPosition) {
                for (index in fromPosition until toPosition) {
                    Collections.swap(data, index, index + 1)
                }
            } else {
                for (index in fromPosition downTo (toPosition + 1)) {
                    Collections.swap(data, index, index - 1)
                }
            }
            notifyItemMoved(fromPosition, toPosition)

            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // do nothing.
        }

        override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)

            // Runs once per drag: the first frame after clearView fades the tile to 0.7 alpha and
            // grows it by 0.1.
            if (settled) {
                viewHolder.itemView.alpha = 0.7f
                viewHolder.itemView.animate().scaleXBy(0.1f).scaleYBy(0.1f).setDuration(100)
                settled = false
                dragging = true
            }

            if (!dragging) {
                viewHolder.itemView.alpha = 1.0f
                viewHolder.itemView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100)
            }
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)

            settled = true
            // Rebinds every tile so that holders and tags match the reordered data.
            notifyDataSetChanged()
        }

        override fun getAnimationDuration(recyclerView: RecyclerView, animationType: Int, animateDx: Float, animateDy: Float): Long {

            // Called as the drop animation begins, so later frames fall into the restore branch of
            // onChildDraw.
            dragging = false

            return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy)
        }
    })
}
