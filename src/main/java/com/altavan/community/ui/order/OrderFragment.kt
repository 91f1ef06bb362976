/*
 * Shows one order tab as a vertical list built on BaseListFragment. Both the first load and a
 * pull-to-refresh call setListData with null. The adapter's convert binds no item data, so any row
 * shows the item_order layout exactly as it was inflated.
 */
package com.altavan.community.ui.order

import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.altavan.community.R
import com.altavan.community.base.BaseListFragment

class OrderFragment :
    BaseListFragment<String>() {

    override fun setupRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
    }

    override fun loadData() {
        setListData(null)
    }

    override fun buildAdapter(): BaseQuickAdapter<String,out BaseViewHolder> {
        return object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_order) {
            override fun convert(
                helper: BaseViewHolder,
                item: String?
            ) {
                // Items show only the static layout
            }
        }
    }

    override fun getName(): String {
        return "订单详情"
    }

    override fun onRefresh() {
        // Refresh takes the same path as the first load.
        loadData()
    }
}
