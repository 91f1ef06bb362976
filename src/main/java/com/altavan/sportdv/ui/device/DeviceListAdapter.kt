/*
 * Shows each DeviceSpu model as a row of item_devices_list, with its skuName as the title and its
 * image resource as the picture.
 */
package com.altavan.sportdv.ui.device

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.altavan.sportdv.R
import com.altavan.sportdv.bean.device.DeviceSpu

class DeviceListAdapter : BaseQuickAdapter<DeviceSpu, BaseViewHolder>(R.layout.item_devices_list) {
    public override fun convert(
        helper: BaseViewHolder,
        item: DeviceSpu
    ) {
        helper.setText(R.id.tv_devices_name, item.skuName)
            .setImageResource(R.id.iv_device_img, item.image)
    }
}
