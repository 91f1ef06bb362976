/*
 * Receives BleScanManager results for DeviceSelectActivity. It lists each new address whose name
 * DeviceSpuMatcher recognizes and shows the found-devices card.
 */
package com.altavan.sportdv.ui.device

import android.bluetooth.BluetoothDevice
import android.view.View
import unnamed.BleScanManager
import unnamed.DeviceSpuMatcher

class ScanCallback(private val activity: DeviceSelectActivity) : BleScanManager.ScanListener {
    override fun onDeviceFound(deviceName: String, device: BluetoothDevice) {
        // The card is shown on any callback that arrives while the list is empty, even before the
        // name is matched.
        if (activity.mFoundDeviceListAdapter.getItemCount() == 0) {
            activity.card_found_device.setVisibility(View.VISIBLE)
        }
        // An address is recorded even when its name does not match, so each address is tried only
        // once per scan.
        if (!activity.foundAddresses.contains(device.address)) {
            activity.foundAddresses.add(device.address)
            val matchSkuBySn = DeviceSpuMatcher.match(deviceName)
            if (matchSkuBySn != null) {
                try {
                    // The row label comes from device.getName(), with null shown as an empty
                    // string, while matching used the deviceName argument.
                    activity.mFoundDeviceListAdapter.data.add(DeviceSelectActivity.FoundDevice(
                            if (device.getName() == null) "" else device.getName(),
                            device,
                            matchSkuBySn
                        ))
                    activity.mFoundDeviceListAdapter.notifyDataSetChanged()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
