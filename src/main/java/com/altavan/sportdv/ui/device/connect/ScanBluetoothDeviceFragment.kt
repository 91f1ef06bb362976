/*
 * Feeds a Bluetooth scan into the shared scan screen of AbstractScanDeviceFragment. The base's
 * scan lifecycle callbacks start and stop BleScanManager, with this fragment as the listener. Only
 * devices whose advertised name matches the chosen model's Wi-Fi regex are kept, and each one
 * becomes a BluetoothDeviceItem showing the model's image.
 */
package com.altavan.sportdv.ui.device.connect

import android.bluetooth.BluetoothDevice
import android.os.Bundle
import com.altavan.sportdv.bean.device.DeviceSpu
import unnamed.BleScanManager

/**
 * Lists the cameras of one model that answer a Bluetooth scan.
 */
class ScanBluetoothDeviceFragment : AbstractScanDeviceFragment(), BleScanManager.ScanListener {

    private val deviceSpu: DeviceSpu by lazy { requireArguments().getSerializable(DEVICE) as DeviceSpu }

    override fun onScanStarted() {
        BleScanManager.startScan(this, "all")
    }

    override fun onScanProgress(current: Long, total: Long) {
    }

    override fun onScanFinished() {
        BleScanManager.stopScan()
    }

    override fun onScanCancelled() {
        BleScanManager.stopScan()
    }

    override fun onDeviceFound(deviceName: String, device: BluetoothDevice) {
        // seenAddresses.add runs first and returns false for an address already seen, so a device
        // that is reported repeatedly is added once. A device whose name does not match still has
        // its address marked as seen, so it is skipped later even if its name changes.
        if (seenAddresses.add(device.address) && deviceSpu.spuWifiRegex.containsMatchIn(deviceName)) {
            addDevice(BluetoothDeviceItem(deviceName, device, deviceSpu.image))
        }
    }

    companion object {
        private const val DEVICE = "DEVICE"

        fun newInstance(deviceSpu: DeviceSpu): ScanBluetoothDeviceFragment {
            return ScanBluetoothDeviceFragment().apply {
                arguments = Bundle().apply { putSerializable(DEVICE, deviceSpu) }
            }
        }
    }
}
