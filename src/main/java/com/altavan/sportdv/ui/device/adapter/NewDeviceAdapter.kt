/*
 * Shows device entries in a multi-type list whose providers are chosen by view type: an entity
 * with a null device gets type 1, any other gets type 2.
 */
package com.altavan.sportdv.ui.device.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import unnamed.DeviceEntity
import unnamed.DeviceEntryProvider
import unnamed.DeviceItemProvider

/**
 * The list starts with one default DeviceEntity rather than empty, so it has a row to show before
 * any data is set.
 */
class NewDeviceAdapter : MultipleItemRvAdapter<DeviceEntity, BaseViewHolder>(mutableListOf(DeviceEntity())) {
    init {
        // The multi-type adapter needs this call once it is built, so that its providers get
        // registered.
        finishInitialize()
    }

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(DeviceEntryProvider())
        mProviderDelegate.registerProvider(DeviceItemProvider())
    }

    override fun getViewType(t: DeviceEntity): Int {
        return if (t.device == null) {
            1
        } else {
            2
        }
    }

    companion object {
    }
}
