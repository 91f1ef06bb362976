/*
 * Pages through one PictureEditPreviewFragment per LocalMedia, resuming only the current fragment.
 * Each fragment built in getItem is kept in fragmentCache under its position. getFragment and
 * getFragmentCacheList can therefore reach only the fragments the pager has requested so far. The
 * fragment for position 0 is also handed to call once it is created.
 */
package com.altavan.picture.adapter

import android.util.SparseArray
import androidx.core.util.forEach
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.altavan.picture.edit.image.PictureEditPreviewFragment
import com.altavan.picture.entity.LocalMedia

@Suppress("DEPRECATION")
class PictureEditPreviewAdapter(fragmentManager: FragmentManager, private val list: List<LocalMedia>, private val call: (PictureEditPreviewFragment) -> Unit) : FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val fragmentCache = SparseArray<PictureEditPreviewFragment>()

    fun getFragmentCacheList() = fragmentCache.let {
        val fragmentList = mutableListOf<PictureEditPreviewFragment>()

        // SparseArray iterates in ascending key order, so the list is ordered by page position,
        // not by creation time.
        it.forEach { _, fragment -> fragmentList.add(fragment) }

        fragmentList
    }

    /**
     * Returns null for a position whose fragment has not been created yet.
     */
    fun getFragment(index: Int) = fragmentCache[index]

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Fragment {
        return PictureEditPreviewFragment.newInstance(list[position]).also {
            if (position == 0)
                call.invoke(it)
            // Stores the fragment under its position, replacing any fragment already held at that
            // key.
            fragmentCache.append(position, it)
        }
    }
}
