/*
 * Walks the user through turning on Wi‑Fi, location services, location permission and Bluetooth,
 * in that order, and tells the hosting DeviceConnectActivity once all four are in place.
 * checkNetworkState makes every decision. It runs from initData, after any settings screen returns
 * through onActivityResult, after a granted location permission request, and whenever the
 * broadcast receiver sees Wi‑Fi or Bluetooth settle on or off. The receiver is registered on the
 * activity in initData and unregistered in onDestroyView, so those two calls must stay paired. Two
 * dialog fields hold the location prompts so that repeated checks reuse or replace them instead of
 * stacking them.
 */
package com.altavan.sportdv.ui.device.connect

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.PermissionUtils
import com.altavan.commlib.base.BaseFragment
import com.altavan.sportdv.R
import com.altavan.sportdv.rxjava.RxUtils
import com.altavan.sportdv.widgets.DialogRequestPermissionsTips
import unnamed.BluetoothHelper
import unnamed.GpsUtils
import unnamed.LogHelper

class CheckNetworkStateFragment : BaseFragment() {

    companion object {
        fun newInstance(): CheckNetworkStateFragment {
            return CheckNetworkStateFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_check_network_state
    }

    private val tag = "CheckNetworkStateFra"

    /**
     * Resolved on first use, which only the pre‑Android‑10 branch of onOpenWifiClick reaches.
     */
    private val wifiManager by lazy {
        context?.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }

    private lateinit var openButton: Button
    private lateinit var bluetoothSwitch: Switch
    private lateinit var iconView: ImageView
    private lateinit var tipsView: TextView
    private lateinit var tipsDescView: TextView
    private lateinit var bluetoothLayout: LinearLayout
    /**
     * Prompt for location services. A fresh one replaces it on each check that finds GPS off, and
     * it is cleared once GPS is on.
     */
    private var locationTipsDialog: DialogRequestPermissionsTips? = null
    /**
     * Prompt for location permission. It is built once and reused across checks.
     */
    private var permissionsDialog: DialogRequestPermissionsTips? = null
    override fun initViews() {
        openButton = requireView().findViewById(R.id.btn_open)
        bluetoothSwitch = requireView().findViewById(R.id.swi_bluetooth)
        iconView = requireView().findViewById(R.id.iv_icon)
        tipsView = requireView().findViewById(R.id.tv_tips)
        tipsDescView = requireView().findViewById(R.id.tv_tips_desc)
        bluetoothLayout = requireView().findViewById(R.id.ll_bluetooth)
        openButton.setOnClickListener { view ->
            onOpenWifiClick(view)
        }
        // Android 12 (S) added the runtime BLUETOOTH_SCAN and BLUETOOTH_CONNECT permissions; older
        // versions use only the legacy pair.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT
            )
        } else {
            arrayOf(
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN
            )
        }

        bluetoothLayout.setOnClickListener { view ->
            onRequestBluetoothClick(permissions, view)
        }
    }

    override fun getName(): String {
        return "蓝牙WIFI检测页面"
    }

    override fun initData() {
        checkNetworkState()
        registerBluetoothReceiver()
    }

    /**
     * Lazy, so the same instance is passed to registerReceiver and unregisterReceiver.
     */
    val blueToothReceiver by lazy {
        BlueToothValueReceiver()
    }

    private fun onOpenWifiClick(view: View) {
        // From Android 10 (Q) apps cannot toggle Wi‑Fi themselves, so the system Wi‑Fi panel opens
        // instead. Its return reaches onActivityResult, which reruns the check. On older versions
        // the receiver picks up the resulting state change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val openWifiIntent = Intent(Settings.Panel.ACTION_WIFI)
            startActivityForResult(openWifiIntent, 0x1)
        } else {
            val result = wifiManager.setWifiEnabled(true)
            LogHelper.logVerbose(" 打开Wifi $result")
        }

    }

    private fun onRequestBluetoothClick(permissions: Array<String>, view: View) {
        // Bluetooth settings open only when the request emits true; a false result or an error
        // does nothing.
        requestRxPermissions(
            *permissions
        ).`as`(RxUtils.autoDispose(this))
            .subscribe(
                {
                    if (it) {
                        startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
                    }
                },
                {

                }
            )
    }

    fun registerBluetoothReceiver() {
        // One receiver handles both Bluetooth and Wi‑Fi state broadcasts.
        val intentFilter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        activity?.registerReceiver(blueToothReceiver, intentFilter)
    }

    /**
     * The Bluetooth row becomes the action and the Wi‑Fi button is hidden. showWifiOffState does
     * the reverse, so the screen shows exactly one action at a time.
     */
    fun showBluetoothOffState() {
        iconView.setImageResource(R.drawable.icon_bt_conect_bt)
        tipsView.setText(R.string.d_3)
        tipsDescView.setText(R.string.d_4)
        bluetoothLayout.visibility = View.VISIBLE
        openButton.visibility = View.GONE
    }

    fun showWifiOffState() {
        iconView.setImageResource(R.drawable.icon_bt_conect_wifi)
        tipsView.setText(R.string.d_1)
        tipsDescView.setText(R.string.d_2)
        openButton.setText(R.string.d_6)
        bluetoothLayout.visibility = View.GONE
        openButton.visibility = View.VISIBLE
    }

    /**
     * Each check that fails shows its prompt and stops, so only the first missing requirement is
     * presented. Example: Wi‑Fi on, GPS on, permissions granted and Bluetooth off gives the
     * Bluetooth view and no activity notification.
     */
    fun checkNetworkState() {
        val wifiEnabled = NetworkUtils.getWifiEnabled()
        if (!wifiEnabled) {
            showWifiOffState()
            return
        }
        val gpsEnabled = GpsUtils.isGpsEnabled()
        if (!gpsEnabled) {
            // Dismisses the previous prompt first, because broadcasts can trigger this branch
            // repeatedly while GPS stays off.
            locationTipsDialog?.dismissAllowingStateLoss()
            val requestPermissionsDialog =
                DialogRequestPermissionsTips().setListener(object : DialogRequestPermissionsTips.OnActionListener {

                    // The return from location settings goes through onActivityResult, which
                    // re-evaluates everything.
                    override fun onConfirm() {
                        startActivityForResult(
                            Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                            0x2
                        )
                    }

                    // Declining the prompt closes the whole connect flow, not just this screen.
                    override fun onCancel() {
                        activity?.finish()
                    }
                })
            locationTipsDialog = requestPermissionsDialog
            requestPermissionsDialog.show(childFragmentManager, "request_permissions")
        } else {
            locationTipsDialog?.dismissAllowingStateLoss()
            locationTipsDialog = null
            val permissions = PermissionUtils.isGranted(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            if (!permissions) {
                // Created only once, so the listener and dialog instance survive repeated checks.
                if (permissionsDialog == null) {
                    permissionsDialog =
                        DialogRequestPermissionsTips().setListener(object : DialogRequestPermissionsTips.OnActionListener {
                            override fun onConfirm() {
                                // 申请定位权限
                                requestRxPermissions(
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION
                                ).subscribe {
                                    // A grant reruns the check so the flow moves on to Bluetooth;
                                    // a denial triggers nothing further here.
                                    if (it) {
                                        checkNetworkState()
                                    }
                                }
                            }

                            override fun onCancel() {
                                activity?.finish()
                            }
                        })
                }
                permissionsDialog?.let {
                    // The fragment's dialog is null before its first show. Showing only when it is
                    // absent or hidden avoids adding the same dialog fragment twice.
                    if (it.dialog == null) {
                        permissionsDialog?.show(childFragmentManager, "request_permissions")
                    } else {
                        if (!it.dialog!!.isShowing) {
                            permissionsDialog?.show(childFragmentManager, "request_permissions")
                        }
                    }
                }

            } else {
                val blueEnable = BluetoothHelper.isBluetoothEnabled()
                if (!blueEnable) {
                    showBluetoothOffState()
                    return
                }
                // Reached only when Wi‑Fi, GPS, both location permissions and Bluetooth are all on
                // or granted.
                notifyDeviceConnectActivity()
            }
        }
    }

    private fun notifyDeviceConnectActivity() {
        // Hosts other than DeviceConnectActivity get no callback.
        if (activity is DeviceConnectActivity) {
            (activity as DeviceConnectActivity).onNetworkReady()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code and result are ignored; any return simply re-evaluates from the top.
        checkNetworkState()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        activity?.unregisterReceiver(blueToothReceiver)
    }

    inner class BlueToothValueReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val action = intent.action
            if (BluetoothAdapter.ACTION_STATE_CHANGED == action) {
                val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)
                // Transitional states such as turning on or off are skipped, so each toggle
                // triggers one check. The -1 default matches neither settled state.
                if (state == BluetoothAdapter.STATE_OFF || state == BluetoothAdapter.STATE_ON) {
                    checkNetworkState()
                }
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION == action) {
                val state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)
                // As with Bluetooth, only settled enabled or disabled states trigger a recheck;
                // the default of 0 matches neither.
                if (state == WifiManager.WIFI_STATE_ENABLED || state == WifiManager.WIFI_STATE_DISABLED) {
                    checkNetworkState()
                }
            }

        }
    }
}
