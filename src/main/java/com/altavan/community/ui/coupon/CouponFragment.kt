/*
 * Shows a vertical list of RepCoupon rows on top of BaseListFragment. newInstance() stores the
 * page position in the arguments, and setupRecyclerView() gives the list a linear layout. The
 * first load and every refresh both go through loadData(), which passes null to setListData().
 * Each row inflates item_coupon.
 */
package com.altavan.community.ui.coupon

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.altavan.community.R
import com.altavan.community.base.BaseListFragment
import com.altavan.community.bean.rep.RepCoupon

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class CouponFragment : BaseListFragment<RepCoupon>() {

    companion object {
        /**
         * The position passed in is stored under the key "coupon_type"; for example, page 1 of the
         * home pager gets coupon_type = 1.
         */
        fun newInstance(position: Int): CouponFragment {
            val args = Bundle().apply {
                putInt("coupon_type", position)
            }
            return CouponFragment().apply {
                arguments = args
            }
        }
    }

    override fun getName() = ""

    override fun setupRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
    }

    override fun loadData() {
        setListData(null)
    }

    override fun onRefresh() {
        // A refresh takes exactly the same path as the initial load.
        loadData()
    }

    override fun buildAdapter() = object : BaseQuickAdapter<RepCoupon, BaseViewHolder>(R.layout.item_coupon) {
        override fun convert(helper: BaseViewHolder, item: RepCoupon) {
        }
    }
}
