/*
 * Supplies AllRewardActivity's ViewPager2 with one AllRewardFragment per tab title. It appends
 * each page it creates to the activity's fragments list, so refreshFragments can reach every page.
 */
package com.altavan.mall.ui

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.altavan.mall.ui.fragment.AllRewardFragment

class AllRewardPageAdapter(private val mActivity: AllRewardActivity) :
    FragmentStateAdapter(mActivity) {
    override fun createFragment(position: Int): Fragment {
        return  AllRewardFragment.createInstance(position).also {
            mActivity.fragments += it
        }
    }

    /**
     * The page count follows tabTitles, so adding a title adds a page.
     */
    override fun getItemCount() = mActivity.tabTitles.size
}
