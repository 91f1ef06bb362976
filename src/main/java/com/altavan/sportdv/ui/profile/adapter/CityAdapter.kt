/*
 * Binds each indexed address to a row showing its name, and gives the sticky header decoration the
 * index letter of the item at a position.
 */
package com.altavan.sportdv.ui.profile.adapter

import com.altavan.commlib.bean.AddressBean
import com.altavan.sportdv.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.altavan.commlib.widget.stickyheader.StickyHeaderDecoration
import unnamed.IndexItem

/**
 * The city rows of the location picker, by name, grouped under their index letters.
 */
class CityAdapter : BaseQuickAdapter<IndexItem<AddressBean>, BaseViewHolder>(R.layout.item_location_address),
    StickyHeaderDecoration.HeaderProvider {
    override fun convert(helper: BaseViewHolder, item: IndexItem<AddressBean>) {
        helper.setText(R.id.tv_address_name, item.data.name)
    }

    /**
     * A position with no item, or an item without an index character, yields null, and the
     * decoration gets no header text there.
     */
    override fun getHeaderText(position: Int): String? = getItem(position)?.getIndexChar()?.toString()
}
