/*
 * Shows each FoundDevice from a Bluetooth scan as a row, using the device's own name and the image
 * of its matched DeviceSpu model.
 */
package com.altavan.sportdv.ui.device

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.altavan.sportdv.R

class FoundDeviceListAdapter : BaseQuickAdapter<DeviceSelectActivity.FoundDevice, BaseViewHolder>(R.layout.item_found_bt_device) {
    public override fun convert(
        helper: BaseViewHolder,
        item: DeviceSelectActivity.FoundDevice
    ) {
        helper.setText(R.id.tv_devices_name, item.deviceName)
            .setImageResource(R.id.iv_img, item.deviceSpu.image)
    }
}
