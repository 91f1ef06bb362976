/*
 * Binds a previously connected camera's row with its custom name, or its model name when there is
 * none, and its image. A tap opens the screen that the model connects through.
 */
package unnamed

import com.altavan.sportdv.R
import com.altavan.sportdv.bean.device.DeviceSpu
import com.altavan.sportdv.ui.device.DeviceConnectionBannerGuideActivity
import com.altavan.sportdv.ui.device.DeviceConnectionGifGuideActivity
import com.altavan.sportdv.ui.device.connect.DeviceConnectActivity
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider

/**
 * A camera connected before: tapping it connects it again through its model's guide.
 */
class DeviceItemProvider : BaseItemProvider<DeviceEntity, BaseViewHolder>() {
    override fun layout(): Int = R.layout.item_devices_list

    /**
     * Type 2 sets these rows apart from the connect entry, which uses type 1.
     */
    override fun viewType(): Int = 2

    override fun convert(helper: BaseViewHolder, data: DeviceEntity, position: Int) {
        // A row with no device is left unbound and gets no click handler.
        val spu = data.device ?: return
        helper.setText(R.id.tv_devices_name, spu.customName ?: spu.skuName)
            .setImageResource(R.id.iv_device_img, spu.image)
        helper.itemView.setOnClickListener {
            // the same screens the model list opens for a model
            when (spu) {
                DeviceSpu.KEYCHAIN -> DeviceConnectionBannerGuideActivity.start(it.context, spu)
                // These three models open the connect screen directly; the keychain opens the
                // banner guide, and every other model opens the animated guide.
                DeviceSpu.BRAVE8, DeviceSpu.BRAVE8LITE, DeviceSpu.SNX91 -> DeviceConnectActivity.open(it.context, spu)
                else -> DeviceConnectionGifGuideActivity.start(it.context, spu)
            }
        }
    }
}
