/*
 * Binds each scanned device row: it sets the name and logo and registers the connect button so the
 * fragment's child-click listener receives its taps.
 */
package com.altavan.sportdv.ui.device.connect

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.altavan.sportdv.R

class DeviceListAdapter :
    BaseQuickAdapter<AbstractScanDeviceFragment.DeviceItem, BaseViewHolder>(R.layout.item_search_bt_device) {

    override fun convert(helper: BaseViewHolder, item: AbstractScanDeviceFragment.DeviceItem) {
        helper.setText(R.id.tv_devices_name, item.name)
            .setImageResource(R.id.iv_logo, item.deviceImg)
            .addOnClickListener(R.id.tv_connect)
    }
}
