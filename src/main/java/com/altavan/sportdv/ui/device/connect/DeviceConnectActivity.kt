/*
 * Connects one camera model, passed as a DeviceSpu extra with an optional BluetoothDevice, by
 * swapping fragments in fl_container. The activity starts on CheckNetworkStateFragment.
 * onNetworkReady then connects directly if the current Wi-Fi name matches the model's regex;
 * otherwise it uses the given Bluetooth device or shows ScanBluetoothDeviceFragment.
 * connectWifiDevice connects only when the phone is already on the named Wi-Fi, and otherwise
 * shows ConnectFailedFragment with that name and password. A successful protocol connection saves
 * the model at the front of "device_spu_list", opens DevicePreviewActivity and finishes the
 * activity; an error or a 30-second timeout shows ConnectFailedFragment.
 */
package com.altavan.sportdv.ui.device.connect

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import androidx.fragment.app.Fragment
import com.altavan.commlib.base.BaseActivity
import com.altavan.sportdv.R
import com.altavan.sportdv.bean.device.DeviceSpu
import com.altavan.sportdv.rxjava.RxUtils
import com.altavan.sportdv.ui.device.DevicePreviewActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import unnamed.CacheStoreHolder
import unnamed.ConnectionManager
import unnamed.DeviceModelResolver
import unnamed.LogHelper

/**
 * Connects a camera found over Bluetooth or Wi-Fi: first the phone's Wi-Fi, Bluetooth and location
 * are checked, then the camera is looked for, then the phone joins its Wi-Fi and the camera's
 * protocol connects; a failure shows the manual Wi-Fi steps.
 */
class DeviceConnectActivity : BaseActivity() {

    /**
     * Read lazily from the intent, so a missing extra throws on first use, not at launch.
     */
    val deviceSpu: DeviceSpu by lazy { intent.getSerializableExtra(DEVICE) as DeviceSpu }

    /**
     * Null when open() was called without a Bluetooth device.
     */
    private val bleDevice: BluetoothDevice? by lazy { intent.getParcelableExtra(BLE_DEVICE) }

    override fun getLayoutId(): Int = R.layout.activity_device_connect

    override fun initViews() {
    }

    override fun initData() {
        showFragment(CheckNetworkStateFragment.newInstance())
    }

    private fun showFragment(fragment: Fragment) {
        // commitAllowingStateLoss lets a swap triggered from an async callback go through even
        // after the activity's state has been saved, but that swap is lost if the state is later
        // restored.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_container, fragment)
            .commitAllowingStateLoss()
    }

    /**
     * Recomputed on every read. Android reports the SSID wrapped in double quotes, so they are
     * stripped before comparison; the result is null when there is no connection info.
     */
    private val currentSsid: String?
        get() {
            val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            @Suppress("DEPRECATION")
            return wifiManager.connectionInfo?.ssid?.replace("\"", "")
        }

    /**
     * The phone's networks are usable: connect when it is on the camera's Wi-Fi already, else find
     * the camera.
     */
    fun onNetworkReady() {
        val ssid = currentSsid
        // containsMatchIn looks for the pattern anywhere in the SSID, not for a full match.
        if (ssid != null && deviceSpu.spuWifiRegex.containsMatchIn(ssid)) {
            connectDevice(ssid)
            return
        }
        val device = bleDevice
        if (device != null) {
            connectBleDevice(device)
        } else {
            showFragment(ScanBluetoothDeviceFragment.newInstance(deviceSpu))
        }
    }

    /**
     * A camera found over Bluetooth offers its Wi-Fi under its Bluetooth name.
     */
    @Suppress("MissingPermission")
    fun connectBleDevice(device: BluetoothDevice) {
        // Falls back to the model's default Wi-Fi name when the device reports no name.
        connectWifiDevice(device.name ?: deviceSpu.wifiName, deviceSpu.wifiPassword)
    }

    fun connectWifiDevice(ssid: String, pwd: String) {
        // No Wi-Fi join is attempted here: the phone must already be on this exact network, or the
        // failure screen shows the name and password to join by hand.
        if (ssid == currentSsid) {
            connectDevice(ssid)
        } else {
            showFragment(ConnectFailedFragment.newInstance(deviceSpu, ssid, pwd))
        }
    }

    private fun connectDevice(ssid: String) {
        // The model used to pick the protocol comes from the SSID, not from deviceSpu.
        val deviceModel = DeviceModelResolver.getDeviceModelBySSID(ssid)
        showLoading()
        // The connection runs on the io scheduler; if it does not finish within 30 seconds,
        // timeout emits an error and takes the failure branch below.
        ConnectionManager.getInstance().getDevice(deviceModel).connectionDevice()
            .subscribeOn(Schedulers.io()).timeout(30, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread()).`as`(RxUtils.autoDispose(this))
            .subscribe({
                hideLoading()
                // The device is saved only after a successful connection, and before the activity
                // finishes.
                saveConnectedDevice()
                DevicePreviewActivity.launch(this, deviceModel)
                finish()
            }, { e ->
                hideLoading()
                LogHelper.logError("DeviceConnectActivity", "连接失败 $deviceModel", e)
                // The retry screen always gets the model's default password, even when the flow
                // reached here from connectWifiDevice with a different one.
                showFragment(ConnectFailedFragment.newInstance(deviceSpu, ssid, deviceSpu.wifiPassword))
            })
    }

    private fun saveConnectedDevice() {
        @Suppress("UNCHECKED_CAST")
        val saved = (CacheStoreHolder.INSTANCE.get("device_spu_list") as ArrayList<DeviceSpu>?) ?: ArrayList()
        // Removing and then inserting at index 0 puts the latest model first; with DeviceSpu
        // equality, [A, B, C] becomes [B, A, C] after connecting B. Without equality, remove finds
        // nothing and a duplicate entry is added.
        saved.remove(deviceSpu)
        saved.add(0, deviceSpu)
        CacheStoreHolder.INSTANCE.put("device_spu_list", saved)
    }

    companion object {
        private const val DEVICE = "DEVICE"
        private const val BLE_DEVICE = "BLE_DEVICE"

        @JvmStatic
        @JvmOverloads
        fun open(context: Context, deviceSpu: DeviceSpu, bluetoothDevice: BluetoothDevice? = null) {
            val intent = Intent(context, DeviceConnectActivity::class.java)
            intent.putExtra(DEVICE, deviceSpu)
            intent.putExtra(BLE_DEVICE, bluetoothDevice)
            context.startActivity(intent)
        }
    }
}
