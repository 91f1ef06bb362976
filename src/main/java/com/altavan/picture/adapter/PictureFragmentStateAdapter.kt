/*
 * Base class for ViewPager2 fragment adapters whose page count follows items. Subclasses read
 * items, and updateItems replaces it and redraws every page.
 */
package com.altavan.picture.adapter

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

abstract class PictureFragmentStateAdapter<ITEM>(fragmentManager: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(fragmentManager, lifecycle) {
    protected var items: MutableList<ITEM> = mutableListOf()

    final override fun getItemCount() = items.size

    fun updateItems(items: List<ITEM>?) {
        if (items == null) this.items.clear()
        else this.items = items.toMutableList()

        notifyDataSetChanged()
    }
}
