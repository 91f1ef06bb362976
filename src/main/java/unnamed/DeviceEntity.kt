package unnamed

import com.altavan.sportdv.bean.device.DeviceSpu

/**
 * One row of the Device tab: the "add a camera" entry (no device) or a camera connected before.
 */
class DeviceEntity(val device: DeviceSpu? = null)
