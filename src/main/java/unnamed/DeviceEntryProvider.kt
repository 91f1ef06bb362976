package unnamed

import com.altavan.sportdv.R
import com.altavan.sportdv.ui.device.DeviceSelectActivity
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider

/**
 * The Device tab's "connect a camera" entry: it opens the model list.
 */
class DeviceEntryProvider : BaseItemProvider<DeviceEntity, BaseViewHolder>() {
    override fun layout(): Int = R.layout.item_device_entry

    override fun viewType(): Int = 1

    override fun convert(helper: BaseViewHolder, data: DeviceEntity, position: Int) {
        helper.itemView.setOnClickListener { DeviceSelectActivity.start(it.context, 963) }
    }
}
