/*
 * Lets the user pick a camera model, either from a fixed list or from nearby Bluetooth devices,
 * and then opens a connection or publishing screen. initData reads SELECT_ACTION, fills the model
 * list, asks for Bluetooth permissions and then starts a scan. ScanCallback writes each hit into
 * foundAddresses and mFoundDeviceListAdapter. A 30-second timer, the close button, any tap on a
 * list and onDestroy all end in stopScan, which hides the progress bar, cancels the timer and
 * halts BleScanManager. The scan state lives in foundAddresses, timerDisposable and the
 * found-devices card, and clearFoundDevices resets the set and the card.
 */
package com.altavan.sportdv.ui.device

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.arjinmc.recyclerviewdecoration.RecyclerViewLinearSpaceItemDecoration
import com.blankj.utilcode.util.NetworkUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.altavan.community.ui.BaseImmersiveActivity
import com.altavan.sportdv.R
import com.altavan.sportdv.bean.device.DeviceSpu
import com.altavan.sportdv.rxjava.RxUtils
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.altavan.sportdv.ui.device.connect.DeviceConnectActivity
import com.altavan.sportdv.ui.live.SelectPublishPlatformActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import me.jessyan.autosize.utils.AutoSizeUtils
import unnamed.AnalyticsTracker
import unnamed.BleScanManager
import unnamed.LogHelper
import unnamed.WifiSettingsOpener
import java.util.concurrent.TimeUnit

class DeviceSelectActivity : BaseImmersiveActivity() {

    /**
     * Time of the previous title tap in epoch milliseconds. The starting value of 0 means the
     * first tap always starts a new run.
     */
    private var lastTapTime = 0L
    /**
     * Number of title taps in the current run, where each tap came within 2 seconds of the one
     * before.
     */
    private var tapCount = 0
    private lateinit var devicesBeanList: MutableList<DeviceSpu>
    private lateinit var tv_ds_title: TextView
    private lateinit var devices_list: RecyclerView
    private lateinit var iv_close: ImageView

    /**
     * Not private because ScanCallback makes this card visible when scan results arrive.
     */
    lateinit var card_found_device: CardView
    private lateinit var rv_found_device_list: RecyclerView

    private lateinit var progress_ble_scan: ProgressBar

    /**
     * Set from the SELECT_ACTION extra. 963 leads to the connection screens and 439 to
     * SelectPublishPlatformActivity; with any other value, choosing a model only logs analytics.
     */
    private var selectAction = 0
    /**
     * The pending 30-second scan timeout, kept so that a new scan or an early stop can cancel it.
     */
    private var timerDisposable: Disposable? = null

    override fun getLayoutId(): Int = R.layout.activity_device_select

    override fun initViews() {
        tv_ds_title = findViewById(R.id.tv_ds_title)
        devices_list = findViewById(R.id.devices_list)
        iv_close = findViewById(R.id.iv_close)
        rv_found_device_list = findViewById(R.id.rv_found_device_list)
        progress_ble_scan = findViewById(R.id.progress_ble_scan)
        card_found_device = findViewById(R.id.card_found_device)

        tv_ds_title.setOnClickListener { handleSecretTap() }
        devices_list.addItemDecoration(
            RecyclerViewLinearSpaceItemDecoration.Builder(this)
                .margin(AutoSizeUtils.mm2px(this, 15f))
                .create()
        )
        // Reading the lazy adapter here creates it together with its click handler.
        mDeviceListAdapter.bindToRecyclerView(devices_list)
        iv_close.setOnClickListener {
            stopScan()
            clearFoundDevices()
        }
        rv_found_device_list.setAdapter(mFoundDeviceListAdapter)
    }

    /**
     * Bluetooth addresses already handled in the current scan, filled by ScanCallback. A device is
     * listed at most once until clearFoundDevices empties this set.
     */
    val foundAddresses = HashSet<String>()

    /**
     * Forgets the seen addresses so the next scan reports them again, and hides the card. The rows
     * already in the found adapter are left as they are.
     */
    private fun clearFoundDevices() {
        foundAddresses.clear()
        card_found_device.setVisibility(View.GONE)
    }

    private val mDeviceListAdapter: DeviceListAdapter by lazy {
        DeviceListAdapter().apply {
            // A tap on a model cancels any running scan before the selection is handled.
            setOnItemClickListener { adapter, view, position ->
                stopScan()
                val item = getItem(position)
                if (item != null)
                    handleDeviceSelected(item)
            }
        }
    }

    val mFoundDeviceListAdapter: FoundDeviceListAdapter by lazy {
        FoundDeviceListAdapter().apply {
            // A tap on a scanned device opens the connect screen with that device's
            // BluetoothDevice.
            setOnItemClickListener { adapter, view, position ->
                val foundDevice = getItem(position)
                if (foundDevice != null) {
                    handleFoundDeviceSelected(foundDevice)
                }
            }
        }
    }

    override fun onDestroy() {
        // Stops the BLE scan before teardown so that it does not keep running after the screen
        // closes.
        stopScan()
        super.onDestroy()
    }

    override fun initData() {
        // 963 is used when the extra is missing.
        selectAction = intent.getIntExtra("SELECT_ACTION", 963)
        loadDeviceListAndScan(false)
    }

    /**
     * Runs when the screen starts, and again from handleSecretTap with showAll true. Each run
     * rebuilds the list before asking for permissions and scanning.
     */
    private fun loadDeviceListAndScan(showAll: Boolean) {
        devicesBeanList = ArrayList()
        // The 439 flow offers only four models unless showAll is set. Every other action gets the
        // full list.
        if (selectAction != 439 || showAll) {
            devicesBeanList.add(DeviceSpu.V50X)
            devicesBeanList.add(DeviceSpu.BRAVE6PLUS)
            devicesBeanList.add(DeviceSpu.EK7000)
            devicesBeanList.add(DeviceSpu.EK7000PRO)
            devicesBeanList.add(DeviceSpu.BRAVE7LE)
            devicesBeanList.add(DeviceSpu.KEYCHAIN)
            devicesBeanList.add(DeviceSpu.V50PRO)
            devicesBeanList.add(DeviceSpu.V50PROSE)
            devicesBeanList.add(DeviceSpu.BRAVE7)
            devicesBeanList.add(DeviceSpu.V50ELITE)
            devicesBeanList.add(DeviceSpu.BRAVE6PRO)
            devicesBeanList.add(DeviceSpu.BRAVE4)
            devicesBeanList.add(DeviceSpu.BRAVE4PRO)
            devicesBeanList.add(DeviceSpu.BRAVE8)
            devicesBeanList.add(DeviceSpu.BRAVE4LE)
            devicesBeanList.add(DeviceSpu.BRAVE8LITE)
            devicesBeanList.add(DeviceSpu.V50X_CUBE)
            devicesBeanList.add(DeviceSpu.KEYCHAIN2)
        } else {
            devicesBeanList.add(DeviceSpu.V50X)
            devicesBeanList.add(DeviceSpu.BRAVE7)
            devicesBeanList.add(DeviceSpu.BRAVE7LE)
            devicesBeanList.add(DeviceSpu.BRAVE6PLUS)
        }
        // setNewData replaces the adapter's rows with the freshly built list.
        mDeviceListAdapter.setNewData(devicesBeanList)

        // Android 12 (API 31) added runtime Bluetooth permissions, so those are requested only
        // there. This set also asks for BLUETOOTH_ADVERTISE, which startScan does not.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE
            )
        } else {
            arrayOf(
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN
            )
        }

        // startScan runs whether or not the permissions were granted. It asks again and scans only
        // on a full grant. Errors are only printed.
        requestPermissionsRx(*permissions)
            .`as`(RxUtils.autoDispose<Boolean>(this))
            .subscribe(
                { startScan() },
                { PermissionErrorPrinter.invoke(it) }
            )
    }

    // 2秒内连续点击标题超过20次时提示并重新加载机型列表
    private fun handleSecretTap() {
        // The gap is measured between each tap and the previous one. Example: taps 1 to 20, each
        // less than 2 s apart, bring tapCount to 20, and tap 21 within 2 s reloads with showAll.
        // tapCount is not reset afterwards, so every further quick tap reloads again.
        if (tapCount >= 20 && System.currentTimeMillis() - lastTapTime < 2000) {
            showToast("显示所有机型")
            loadDeviceListAndScan(true)
        } else if (System.currentTimeMillis() - lastTapTime < 2000) {
            tapCount++
        } else {
            // A pause of 2 s or more restarts the count at this tap.
            tapCount = 1
        }
        lastTapTime = System.currentTimeMillis()
    }

    private fun handleDeviceSelected(deviceSpu: DeviceSpu?) {
        if (deviceSpu == null) return
        AnalyticsTracker.trackEventWithValue("添加设备", "类型", deviceSpu.skuName)
        LogHelper.logVerbose("DeviceSelectActivity", "点击连接了" + deviceSpu.skuName)
        when (selectAction) {
            963 -> {
                val bundle = Bundle()
                bundle.putString("设备名称", deviceSpu.skuName)
                FirebaseAnalytics.getInstance(this).logEvent("设备点击", bundle)

                when (deviceSpu) {
                    DeviceSpu.KEYCHAIN -> {
                        // KEYCHAIN needs Wi-Fi on. If Wi-Fi is off, only the Wi-Fi settings open,
                        // and the user must tap the model again.
                        if (!NetworkUtils.getWifiEnabled()) {
                            WifiSettingsOpener.open(this)
                            return
                        }
                        DeviceConnectionBannerGuideActivity.start(this, deviceSpu)
                    }

                    // These models go straight to DeviceConnectActivity with no BluetoothDevice.
                    // All other models first show the GIF guide.
                    DeviceSpu.BRAVE8, DeviceSpu.BRAVE8LITE, DeviceSpu.SNX91 -> DeviceConnectActivity.open(this, deviceSpu)

                    else -> DeviceConnectionGifGuideActivity.start(this, deviceSpu)
                }
            }

            439 -> {
                // In the 439 flow only the model name is passed on.
                SelectPublishPlatformActivity.launch(getActivityContext(), deviceSpu.skuName)
            }
        }
    }

    private fun handleFoundDeviceSelected(foundDevice: FoundDevice) {
        // The connect screen is opened first, and then the scan stops and the found state is
        // reset.
        DeviceConnectActivity.open(this, foundDevice.deviceSpu, foundDevice.bluetoothDevice)
        stopScan()
        clearFoundDevices()
    }

    private fun stopScan() {
        progress_ble_scan.setVisibility(View.GONE)
        // Disposing here keeps a pending timeout from firing after a manual stop.
        timerDisposable?.dispose()
        BleScanManager.stopScan()
    }

    private fun startScan() {
        // When BleScanManager.isEnabled is false, nothing starts: no timer runs and the progress
        // bar is not shown.
        if (!BleScanManager.isEnabled)
            return
        clearFoundDevices()
        progress_ble_scan.setVisibility(View.VISIBLE)
        // 内置定时
        timerDisposable?.dispose()
        timerDisposable = Observable.timer(30, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe { stopScan() }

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
        requestPermissionsRx(*permissions)
            .`as`(RxUtils.autoDispose<Boolean>(this))
            .subscribe(
                { allGranted ->
                    if (allGranted) {
                        // Each scan gets a new ScanCallback, which feeds results back into this
                        // activity.
                        BleScanManager.startScan(ScanCallback(this), "all")
                    } else {
                        // Without a full grant nothing is scanned, yet the progress bar and timer
                        // stay until the 30 s timeout calls stopScan.
                        LogHelper.log("蓝牙权限缺失")
                    }
                },
                { ScanErrorPrinter.invoke(it) }
            )
    }

    /**
     * One scan hit: the name to display, the BluetoothDevice used to connect, and the model that
     * DeviceSpuMatcher matched.
     */
    class FoundDevice(
        val deviceName: String,
        val bluetoothDevice: BluetoothDevice,
        val deviceSpu: DeviceSpu
    )

    companion object {
        /**
         * intValue is stored as SELECT_ACTION, which initData reads back.
         */
        fun start(context: Context, intValue: Int) {
            AnalyticsTracker.trackEvent("点击添加设备", null)
            val intent = Intent(context, DeviceSelectActivity::class.java)
            intent.putExtra("SELECT_ACTION", intValue)
            context.startActivity(intent)
        }
    }
}
