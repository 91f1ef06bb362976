/*
 * Backs the pager with a single page: a CoinDetailTypeFragment created with argument 0, whatever
 * position is requested.
 */
package com.altavan.mall.ui

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.altavan.mall.ui.fragment.CoinDetailTypeFragment

class CoinDetailedHomePageAdapter(activity: CoinDetailedHomeActivity) :
    FragmentStateAdapter(activity) {
    override fun createFragment(position: Int): Fragment = CoinDetailTypeFragment.newInstance(0)
    override fun getItemCount() = 1
}
