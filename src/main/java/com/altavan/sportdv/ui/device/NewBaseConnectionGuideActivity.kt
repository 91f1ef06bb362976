/*
 * Guides the user to join a device's own Wi‑Fi hotspot and then opens the device protocol
 * connection. setupViews builds the SSID picker, installs the network callback, listens for scan
 * results and starts the location check; checkWifiAndConnect then either connects at once when the
 * current SSID matches deviceSpu.spuWifiRegex or starts a scan whose matching results are joined
 * through connectWifi. Both routes post a what=1 message to mHandler, which resolves the model
 * from the SSID and calls connectDevice. Success runs the firmware check and then either the
 * upgrade dialog or finishWithDevice. The flags networkBound, retried, lastNetworkName and
 * scanNeeded stop the same step from running twice.
 */
package com.altavan.sportdv.ui.device

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import androidx.appcompat.widget.ListPopupWindow
import androidx.lifecycle.MutableLiveData
import com.altavan.community.ui.BaseImmersiveActivity
import com.altavan.sportdv.R
import com.altavan.sportdv.SportApplication
import com.altavan.sportdv.bean.device.DeviceSpu
import com.altavan.sportdv.bean.device.SSIDInfo
import com.altavan.sportdv.event.ConnectNewDeviceEvent
import com.altavan.sportdv.rxjava.HttpObserver
import com.altavan.sportdv.rxjava.RxUtils
import com.altavan.sportdv.ui.ota.UpdateFirmwareActivity
import com.altavan.sportdv.widgets.DialogConnectWifiGuideNew
import com.altavan.sportdv.widgets.DialogRequestPermissionsTips
import com.altavan.sportdv.widgets.DialogUpdateFirmwareTips
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import unnamed.AnalyticsTracker
import unnamed.AppUtils
import unnamed.CacheStoreHolder
import unnamed.ConnectionManager
import unnamed.DeviceModelResolver
import unnamed.DeviceNetworkManager
import unnamed.RxBus
import unnamed.SystemPropertyReader
import unnamed.ToastUtils
import unnamed.logError
import unnamed.logInfo
import unnamed.logVerbose
import unnamed.logWarn

@SuppressLint("CheckResult")
abstract class NewBaseConnectionGuideActivity : BaseImmersiveActivity() {
    /**
     * Holds the matching SSID strings shown in the picker; it is refilled on every scan result.
     */
    private lateinit var arrayAdapter: ArrayAdapter<String>
    /**
     * Picker shown when a scan finds two or more matching hotspots; a tap joins the chosen SSID.
     */
    private lateinit var mListPopupWindow: ListPopupWindow

    /**
     * Last filtered scan result, kept in scan order.
     */
    private var ssidInfos: List<SSIDInfo>? = null
    /**
     * Set once a matching network has been taken in onAvailable, so later callbacks do not start a
     * second connection; only a non -100 connect failure clears it.
     */
    private var networkBound = false
    /**
     * Limits the -100 retry in connectDevice to one per activity instance.
     */
    private var retried = false

    /**
     * toString of the last accepted Network; onAvailable skips a repeat of it, and before Q onLost
     * only acts on it.
     */
    private var lastNetworkName = ""
    /**
     * SSID accepted in onAvailable and passed as the message payload to mHandler.
     */
    private var deviceSsid = ""
    /**
     * True means no scan is pending; checkWifiAndConnect sets it false before startScan, and
     * wifiReceiver only reacts while it is false.
     */
    private var scanNeeded = true

    val connectivityManager: ConnectivityManager by lazy(LazyThreadSafetyMode.NONE) {
        SportApplication.getInstance().getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
    }


    val wifiManager: WifiManager by lazy {
        applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
    }

    private var networkCallback = ConnectivityManager.NetworkCallback()

    /**
     * Carries the connected model out of finishWithDevice to the observer set up in init.
     */
    private val deviceModelLiveData = MutableLiveData<String>()

    init {
        // Observes with this activity as lifecycle owner and opens the preview screen for each
        // posted model.
        deviceModelLiveData.observe(this) {
            DevicePreviewActivity.launch(getContext(), it)
        }
    }


    /**
     * Read from the "DEVICE" intent extra on first use; the cast fails if the extra is missing or
     * of another type.
     */
    val deviceSpu: DeviceSpu by lazy {
        intent.getSerializableExtra("DEVICE") as DeviceSpu
    }

    val connectWifiGuideDialog: DialogConnectWifiGuideNew by lazy { DialogConnectWifiGuideNew() }


    /**
     * An error from the upgrade check is treated like "no upgrade needed", so the flow always ends
     * in finishWithDevice or the firmware dialog. When an upgrade exists the device is saved but
     * the activity stays open behind the dialog.
     */
    private fun checkFirmwareUpgrade(deviceModel: String) {
        ConnectionManager.getInstance().getDevice(deviceModel).checkUpgrade()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .`as`(RxUtils.autoDispose(this))
            .subscribe({ needUpgrade ->
                if (needUpgrade) {
                    saveConnectedDevice(deviceSpu)
                    showNewFirmwareDialog(deviceModel)
                } else {
                    finishWithDevice(deviceModel)
                }
            }, { e ->
                logError(logTag, "检查升级失败", e)
                finishWithDevice(deviceModel)
            })
    }

    /**
     * Saves the device, hands the model to the LiveData observer and finishes, in that order.
     */
    fun finishWithDevice(deviceModel: String) {
        saveConnectedDevice(deviceSpu)
        deviceModelLiveData.postValue(deviceModel)

        finish()
    }

    fun saveConnectedDevice(device: DeviceSpu) {
        // Keeps a most‑recent‑first list under "device_spu_list"; a missing or empty cached list
        // starts a new one.
        val cache = CacheStoreHolder.INSTANCE
        val saved =
            (cache.get("device_spu_list") as ArrayList<DeviceSpu>?)?.takeIf {
                it.isNotEmpty()
            } ?: arrayListOf()

        // Removing an equal entry first moves it to the front instead of duplicating it: with [A,
        // B, C] saving B gives [B, A, C].
        if (saved.contains(device)) saved.remove(device)
        saved.add(0, device)

        val success = cache.put("device_spu_list", saved)
        logVerbose(logTag, "添加已连接设备: $success")

        // Tells other screens that the connected‑device list changed.
        RxBus.getInstance().post(ConnectNewDeviceEvent())
    }

    // 当前的SSID
    val currentSsid: String? get() = SystemPropertyReader.getWifiSsid(getContext())

    /**
     * 连接wifi
     */
    @Suppress("DEPRECATION")
    fun connectWifi(ssid: String) {
        val password = deviceSpu.wifiPassword
        // From Q the join goes through SystemPropertyReader.requestWifiNetwork with a 20_000
        // timeout value and networkCallback as the callback; older releases join through
        // WifiManager and then watch all network changes with a plain NetworkRequest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            SystemPropertyReader.requestWifiNetwork(connectivityManager, ssid, password, networkCallback, 20_000)

        } else {
            showLoading()
            SystemPropertyReader.connectWifi(wifiManager, ssid, password)
            connectivityManager.registerNetworkCallback(NetworkRequest.Builder().build(), networkCallback)
        }
    }


    /**
     * Only logs an analytics event when the confirmation box becomes checked; unchecking does
     * nothing.
     */
    override fun initListeners() {
        findViewById<CheckBox>(R.id.sure_check)
            ?.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    AnalyticsTracker.onEvent("勾选操作事项")
                }
            }
    }

    /**
     * Opens the device protocol connection for the model, giving up after 30 seconds; success
     * continues to the firmware check.
     */
    fun connectDevice(deviceModel: String) {
        logVerbose("$deviceModel Protocol#connectionDevice ")
        ConnectionManager.getInstance()
            .getDevice(deviceModel).connectionDevice()
            .subscribeOn(Schedulers.io()).timeout(30, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread()).`as`(RxUtils.autoDispose(this))
            .subscribe(object : HttpObserver<Boolean>(this) {
                override fun onNext(result: Boolean) {
                    AnalyticsTracker.onEventValue("连接成功", "类型", deviceModel)
                    // Dismisses the guide dialog only when it is attached and visible, since
                    // dismissing one that was never shown would fail.
                    if (connectWifiGuideDialog != null && connectWifiGuideDialog.isAdded && connectWifiGuideDialog.isVisible) {
                        connectWifiGuideDialog.dismiss()
                    }

                    checkFirmwareUpgrade(deviceModel)

                    logWarn(logTag, "connectDevice 成功 === $deviceModel")
                }

                override fun onErrorMsg(code: Int, msg: String) {
                    if (-100 == code) {
                        if (retried) {
                            return
                        }
                        retried = true
                        showLoading()
                        // A -100 error is retried once per activity instance, 3 seconds later,
                        // through a what=1 message that connects the same model again.
                        val message = Message.obtain(mHandler) {
                            if (!isFinishing) {
                                dismissLoading()
                                connectDevice(deviceModel)
                            }
                        }
                        message.what = 1
                        mHandler.sendMessageDelayed(message, 3000)
                    } else {
                        // Clearing networkBound lets a later onAvailable for a matching network
                        // start a new attempt.
                        networkBound = false
                        logVerbose("$deviceModel 连接失败 $msg")
                        AnalyticsTracker.onEventValue("连接失败", "失败原因", msg)
                        showToast(getString(R.string.connect_fail) + ":" + code)
                    }

                    logWarn(
                        logTag, "connectDevice 失败 === $msg" + "\n" +
                                "                            连接型号 $deviceModel" + "\n" +
                                "                             链接ssid${SystemPropertyReader.getWifiSsid(this@NewBaseConnectionGuideActivity)}"
                    )
                }

            })
    }

    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1 && !isFinishing) {
                dismissLoading()
                val strDeviceName = msg.obj as String
                val modelId1: String = DeviceModelResolver.getDeviceModelBySSID(strDeviceName)
                connectDevice(modelId1)
            }
        }
    }


    /**
     * Replaces networkCallback with the instance that drives the flow and returns it; subclasses
     * may override it.
     */
    open fun createNetworkCallback(): ConnectivityManager.NetworkCallback {
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
                super.onLinkPropertiesChanged(network, linkProperties)
                val currentSSID = currentSsid
                logVerbose(logTag, "onLinkPropertiesChanged: $network ssid $currentSSID")
            }

            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities
            ) {
                super.onCapabilitiesChanged(network, networkCapabilities)
            }

            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                val currentSSID = currentSsid
                logVerbose(logTag, "onAvailable: $network ssid $currentSSID")
                val networkName = network.toString()
                // Ignores networks whose current SSID does not match the device pattern and repeat
                // reports for the Network already handled.
                if (!deviceSpu.spuWifiRegex.matches(currentSSID!!) || networkName == lastNetworkName) {
                    return
                }

                if (networkBound) {
                    return
                }
                networkBound = true
                lastNetworkName = networkName
                deviceSsid = currentSSID
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Binds the whole process to the device network from Q on, so sockets go to
                    // the device rather than another network.
                    connectivityManager.bindProcessToNetwork(network)
                }
                val message = Message.obtain()
                message.what = 1
                message.obj = deviceSsid
                mHandler.sendMessageDelayed(message, 2000)


                // Network callbacks do not run on the main thread, so UI work and binding are
                // posted to it.
                runOnUiThread {
                    showLoading()
                    DeviceNetworkManager.bindWifiNetwork()
                }
            }

            override fun onUnavailable() {
                super.onUnavailable()
                val currentSSID = currentSsid
                logVerbose(logTag, "onUnavailable:  ssid $currentSSID")
                // onUnavailable is reported when a timed requestNetwork finds nothing; with no
                // SSID known the callback is dropped and the manual guide dialog takes over.
                if ("<unknown ssid>" == currentSSID) {
                    connectivityManager.unregisterNetworkCallback(this)
                    runOnUiThread { showWifiGuideDialog() }
                }
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                val currentSSID = currentSsid
                logVerbose(logTag, "onLost: $network ssid $currentSSID")
                // Before Q only the network accepted in onAvailable is acted on; from Q any lost
                // network clears the process binding and unregisters.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && network.toString() != lastNetworkName) {
                    return
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    connectivityManager.bindProcessToNetwork(null)
                } else {
                    ConnectivityManager.setProcessDefaultNetwork(null)
                }
                connectivityManager.unregisterNetworkCallback(this)
            }
        }
        return networkCallback!!
    }

    override fun setupViews() {
        // Adapter, popup and callback must exist before checkLocationPermission, because it may
        // lead to connectWifi or show the picker.
        arrayAdapter = ArrayAdapter(getContext(), android.R.layout.simple_list_item_1)
        mListPopupWindow = ListPopupWindow(getContext())
        mListPopupWindow.setAdapter(arrayAdapter)
        mListPopupWindow.setAnchorView(popupAnchorView)
        mListPopupWindow.setModal(true)
        mListPopupWindow.setOnItemClickListener { _: AdapterView<*>?, _: View?, position: Int, _: Long ->
            val ssid = arrayAdapter.getItem(position)
            mListPopupWindow.dismiss()
            if (ssid != null) {
                connectWifi(ssid)
            }
        }
        // Swaps the empty default callback for the working one before any request or registration
        // uses it.
        networkCallback = createNetworkCallback()

        checkLocationPermission(true)
        //注册接收wifi列表更新的广播
        val intentFilter = IntentFilter()
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        // Scan results arrive through wifiReceiver, which turns them into the picker or a direct
        // join.
        getContext()?.registerReceiver(wifiReceiver, intentFilter)
    }

    private val wifiReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // Acts only while a scan started by checkWifiAndConnect is pending; setting scanNeeded
            // back to true ignores later broadcasts.
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION == action && !scanNeeded && !isFinishing()) {
                scanNeeded = true
                dismissLoading()
                startWifiScan()
            }
        }
    }


    /**
     * Rechecks location permission, then filters the system scan results by the device SSID
     * pattern into SSIDInfo items with their signal level.
     */
    open fun startWifiScan() {
        requestPermission(
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION
        ).`as`(
            RxUtils.autoDispose(this)
        )
            .subscribe({ grant ->
                if (grant) {
                    Observable.fromIterable(wifiManager.scanResults)
                        .filter { scanResult -> deviceSpu.spuWifiRegex.matches(scanResult.SSID) }
                        .map { scanResult ->
                            SSIDInfo().apply {
                                this.ssid = scanResult.SSID
                                this.rssi = scanResult.level
                            }
                        }.toList()
                        .toObservable()
                        .compose(RxUtils.composeIoScheduler())
                        .`as`(RxUtils.autoDispose(this))
                        .subscribe(object : HttpObserver<List<SSIDInfo>>() {
                            override fun onNext(ssidInfos: List<SSIDInfo>) {
                                this@NewBaseConnectionGuideActivity.ssidInfos = ssidInfos
                                val scanWifi: MutableList<String> = ArrayList()
                                for (ssidInfo in ssidInfos) {
                                    val ssid = ssidInfo.ssid
                                    scanWifi.add(ssid)
                                }
                                logWarn(logTag, "搜索到的wifi $scanWifi")
                                arrayAdapter.clear()
                                arrayAdapter.addAll(scanWifi)
                                // One match is joined at once, several open the picker, and none
                                // shows a toast plus the manual guide dialog.
                                if (scanWifi.size > 0) {
                                    val firstWifi = ssidInfos[0]
                                    if (ssidInfos.size == 1) {
                                        connectWifi(firstWifi.ssid)
                                    } else {
                                        mListPopupWindow.show()
                                    }
                                } else {
                                    showToast("未找到相关设备")
                                    showWifiGuideDialog()
                                }
                            }

                            override fun onErrorMsg(code: Int, msg: String) {
                                logWarn(logTag, "wifi scan failed $code $msg")
                                showWifiGuideDialog()
                            }
                        })
                } else {
                    // Permission denied leads to an error dialog whose button opens the app
                    // settings.
                    showErrorDialog(
                        R.string.request_location_permission_failed,
                        getString(R.string.get_grant_tips),
                        R.string.ok
                    ) { v: View? -> AppUtils.openAppSettings(this) }
                }
            }) { e: Throwable -> e.printStackTrace() }
    }


    /**
     * Shows manual join instructions with the device's Wi‑Fi name, password and SSID pattern.
     */
    fun showWifiGuideDialog() {
        connectWifiGuideDialog
            .setListener(object : DialogConnectWifiGuideNew.Listener {
                override fun onTypeSelected(type: Int) {}
                // Once the user reports a joined SSID, the model is resolved and connected
                // directly, without the handler delay.
                override fun onConnected(ssid: String) {
                    val deviceModel = DeviceModelResolver.getDeviceModelBySSID(ssid)

                    DeviceNetworkManager.bindWifiNetwork()
                    connectDevice(deviceModel)
                    logVerbose(
                        logTag,
                        "连接设备的onAvailable: $ssid" + "连接型号 $deviceModel"
                    )
                }

                override fun onDismissed() {}
            })
            .showDialog(
                supportFragmentManager,
                deviceSpu.wifiName,
                deviceSpu.wifiPassword,
                deviceSpu.spuWifiRegex.pattern
            )
    }

    // 检查是否开启了位置授权
    fun checkLocationPermission(showDialog: Boolean) {
        // With location services on it goes straight to the Wi‑Fi check; otherwise a dialog offers
        // the system location settings.
        if (SystemPropertyReader.isLocationEnabled(getContext())) {
            // 已经开启了
            checkWifiAndConnect(deviceSpu, showDialog)
        } else {
            // 跳转到授予App权限的界面
            DialogRequestPermissionsTips()
                .setListener(object : DialogRequestPermissionsTips.Listener {
                    override fun onConfirm() {
                        // 到设置界面
                        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        // Opened with request code 887.
                        startActivityForResult(intent, 887)
                    }

                    override fun onCancel() {}
                })
                .show(supportFragmentManager, "request_permissions")
        }
    }


    /**
     * Three outcomes: already on a matching SSID, connect after 1 second; not matching with
     * showDialog true, request a Wi‑Fi network only on LG phones from O on; not matching with
     * showDialog false, start a scan.
     */
    fun checkWifiAndConnect(device: DeviceSpu, showDialog: Boolean) {
        requestPermission(
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION
        ).`as`(
            RxUtils.autoDispose(this)
        )
            .subscribe({ granted ->
                if (granted) {
                    val ssid = SystemPropertyReader.getWifiSsid(getContext())
                    logVerbose("checkWifiSSID  getConnectionWifiName ssid $ssid")
                    // Spaces and control characters are trimmed before matching, while the model
                    // lookup and message use the untrimmed SSID.
                    if (device.spuWifiRegex.matches(ssid.trim { it <= ' ' })) {
                        val deviceModel = DeviceModelResolver.getDeviceModelBySSID(ssid)
                        logInfo(logTag, "wifi已经连上 $ssid" + "deviceModel $deviceModel")
                        DeviceNetworkManager.bindWifiNetwork()

                        showLoading()
                        val message = Message.obtain()
                        message.what = 1
                        message.obj = ssid
                        mHandler.sendMessageDelayed(message, 1000)
                    } else if (showDialog) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && "lge" == Build.BRAND) {
                            // The 15000 timeout lets onUnavailable fire when no Wi‑Fi network
                            // turns up.
                            connectivityManager.requestNetwork(
                                NetworkRequest.Builder()
                                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                                    .build(), networkCallback!!, 15000
                            )
                        }
                    } else {
                        // Marks the scan as pending so wifiReceiver handles the next result
                        // broadcast once.
                        scanNeeded = false
                        showLoading()
                        wifiManager.startScan()
                    }
                } else {
                    showErrorDialog(
                        R.string.request_location_permission_failed,
                        getString(R.string.get_grant_tips),
                        R.string.ok
                    ) { v: View? -> AppUtils.openAppSettings(this) }
                }
            }) { e: Throwable -> e.printStackTrace() }
    }

    /**
     * Confirm opens the firmware update screen for the model and current SSID; cancel finishes
     * with the device unless forceUpdate is set.
     */
    private fun showNewFirmwareDialog(deviceModel: String, forceUpdate: Boolean = false) {
        DialogUpdateFirmwareTips()
            .setListener(object : DialogUpdateFirmwareTips.Listener {
                override fun onConfirm() {
                    val ssid = SystemPropertyReader.getWifiSsid(getContext())

                    UpdateFirmwareActivity.startWithDeviceMode(getContext(), deviceModel, ssid)
                }

                override fun onCancel() {
                    if (!forceUpdate)
                        finishWithDevice(deviceModel)
                }
            })
            .showDialog(supportFragmentManager, deviceModel, "")
    }


    override fun onDestroy() {
        super.onDestroy()
        // Drops pending connect and retry messages, both sent with what=1, so none runs after
        // destroy.
        mHandler.removeMessages(1)
        // Removes the guide dialog even after state is saved and clears its listener, so it cannot
        // call back into this activity.
        if (connectWifiGuideDialog != null) {
            supportFragmentManager
                .beginTransaction()
                .remove(connectWifiGuideDialog)
                .commitAllowingStateLoss()
            connectWifiGuideDialog.setListener(null)
        }
        // Pairs with the registration in setupViews.
        getContext()?.unregisterReceiver(wifiReceiver)
        // Before Q the callback was added with registerNetworkCallback and may still be registered
        // here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback)
            } catch (ignored: Exception) {
                // 如果已取消注册，则会引发异常。
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Cancels pending toasts when the screen leaves the foreground.
        ToastUtils.cancel()
    }

    /**
     * Subclasses give the view the SSID picker is anchored to.
     */
    abstract override fun getPopupAnchorView(): View?

    companion object
}
