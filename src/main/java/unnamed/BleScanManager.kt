/*
 * Runs LE scans through one shared callback and forwards named results to the listener given to
 * startScan, filtered by a name substring. Each start overwrites the listener and the filter, and
 * stopScan clears the listener.
 */
package unnamed

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult

/**
 * Scans for Bluetooth LE devices and reports each advertising device with its name.
 */
@SuppressLint("MissingPermission")
object BleScanManager {

    interface ScanListener {
        fun onDeviceFound(deviceName: String, device: BluetoothDevice)
    }

    private var listener: ScanListener? = null
    private var nameFilter: String = "all"

    private val adapter: BluetoothAdapter?
        get() = BluetoothAdapter.getDefaultAdapter()

    val isEnabled: Boolean
        get() = adapter?.isEnabled == true

    private val callback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            // The advertised name is tried first, then the device's own name; results with neither
            // are skipped.
            val name = result.scanRecord?.deviceName ?: result.device.name ?: return
            // "all" reports every named device; another filter keeps the names that contain it
            if (nameFilter == "all" || name.contains(nameFilter)) {
                listener?.onDeviceFound(name, result.device)
            }
        }
    }

    fun startScan(listener: ScanListener, filter: String) {
        this.listener = listener
        this.nameFilter = filter
        // With no adapter or scanner, the call is skipped without error.
        adapter?.bluetoothLeScanner?.startScan(callback)
    }

    fun stopScan() {
        // The scanner is only stopped while Bluetooth is on, but the listener is cleared either
        // way.
        if (isEnabled) {
            adapter?.bluetoothLeScanner?.stopScan(callback)
        }
        listener = null
    }
}
