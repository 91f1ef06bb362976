/*
 * Shown after a device connection fails. It reads the device, plus an optional Wi‑Fi SSID and
 * password, from its arguments. Once the user ticks the confirmation box, it lets them open a
 * Wi‑Fi guide dialog. The dialog's connect callback hands the chosen SSID to WifiConnectHelper. On
 * success the hosting DeviceConnectActivity is told the network is ready; on failure a toast is
 * shown.
 */
package com.altavan.sportdv.ui.device.connect

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import com.altavan.commlib.base.BaseFragment
import com.altavan.sportdv.R
import com.altavan.sportdv.bean.device.DeviceSpu
import com.altavan.sportdv.widgets.DialogConnectWifiGuideNew
import unnamed.WifiConnectHelper

class ConnectFailedFragment : BaseFragment() {


    /**
     * Set in initData and read by showWifiGuideDialog, so the dialog can only be opened after
     * initData has run.
     */
    lateinit var deviceSpu: DeviceSpu

    /**
     * Optional overrides; when null, the device's own wifiName and wifiPassword are used instead.
     */
    var ssid: String? = null
    var pwd: String? = null

    companion object {
        private const val KEY_SSID = "KEY_SSID"
        private const val KEY_PWD = "KEY_PWD"
        private const val DEVICE = "DEVICE"

        fun newInstance(
            deviceSpu: DeviceSpu,
            ssid: String?,
            pwd: String?
        ): ConnectFailedFragment {
            return ConnectFailedFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_SSID, ssid)
                    putString(KEY_PWD, pwd)
                    // Stored as Serializable and cast back in initData.
                    putSerializable(DEVICE, deviceSpu)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_connect_bt_device_failed
    }

    override fun getName(): String {
        return "设备连接失败"
    }

    private lateinit var confirmCheckBox: CheckBox
    private lateinit var showPwdButton: Button

    override fun initViews() {
        confirmCheckBox = requireView().findViewById(R.id.cb_confirm)
        showPwdButton = requireView().findViewById(R.id.btn_show_pwd)
        confirmCheckBox.setOnCheckedChangeListener { button, checked ->
            onConfirmCheckChanged(button, checked)
        }
        showPwdButton.setOnClickListener { view ->
            onShowPwdClick(view)
        }
    }

    override fun initData() {
        // The cast throws if the DEVICE argument is missing, so the fragment must be created
        // through newInstance.
        deviceSpu = arguments?.getSerializable(DEVICE) as DeviceSpu
        ssid = arguments?.getString(KEY_SSID)
        pwd = arguments?.getString(KEY_PWD)
    }

    /**
     * A single instance; each click sets its listener again before showing it.
     */
    val wifiGuideDialog by lazy {
        DialogConnectWifiGuideNew()
    }

    private fun onShowPwdClick(it: View) {
        showWifiGuideDialog()
    }

    private fun onConfirmCheckChanged(
        button: CompoundButton,
        checked: Boolean
    ) {
        // Unchecking disables the button again, so the guide can be opened only while the box is
        // ticked.
        showPwdButton.isEnabled = checked
    }

    private fun showWifiGuideDialog() {
        // Arguments take priority over the device defaults. Example: with ssid null and pwd given,
        // the dialog gets deviceSpu.wifiName together with the passed pwd, plus the device's SSID
        // regex pattern.
        wifiGuideDialog.setListener(object : DialogConnectWifiGuideNew.OnConnectListener {
            override fun onConnectFailed(opWifi: Int) {
                showToast(getString(R.string.connect_fail))
            }

            override fun onConnectWifi(wifiSsid: String) {
                showLoading()
                // Both callbacks hide the loading indicator. Success also notifies
                // DeviceConnectActivity when it is the host; failure shows the connect_fail toast.
                WifiConnectHelper.connectWifi(wifiSsid,
                    this@ConnectFailedFragment,
                    {
                        if (activity is DeviceConnectActivity) {
                            (activity as DeviceConnectActivity).onNetworkReady()

                        }
                        hideLoading()
                    },
                    {
                        hideLoading()
                        showToast(getString(R.string.connect_fail))
                    })

            }

            override fun onClose() {

            }
        })
            .showDialog(
                childFragmentManager,
                ssid ?: deviceSpu.wifiName,
                pwd ?: deviceSpu.wifiPassword,
                deviceSpu.spuWifiRegex.pattern,
            )
    }


}
