package com.altavan.sportdv.ui.profile.adapter

import com.altavan.commlib.bean.AddressBean
import com.altavan.sportdv.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import unnamed.IndexItem

/**
 * The country rows of the location picker, by name.
 */
class CountryAdapter : BaseQuickAdapter<IndexItem<AddressBean>, BaseViewHolder>(R.layout.item_location_address) {
    override fun convert(helper: BaseViewHolder, item: IndexItem<AddressBean>) {
        helper.setText(R.id.tv_address_name, item.data.name)
    }
}
