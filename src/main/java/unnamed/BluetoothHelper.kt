package unnamed

import android.bluetooth.BluetoothAdapter

/**
 * Whether the phone's Bluetooth is on.
 */
object BluetoothHelper {
    @JvmStatic
    fun isBluetoothEnabled(): Boolean = BluetoothAdapter.getDefaultAdapter()?.isEnabled == true
}
