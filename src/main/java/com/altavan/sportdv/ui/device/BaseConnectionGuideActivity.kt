/*
 * Walks the user through joining a camera's Wi-Fi, connecting to it, and offering a firmware
 * upgrade before the preview screen opens. Control starts at checkLocationPermission, which needs
 * location services on. checkWifiPermissionAndConnect then requests location permissions and
 * matches the current SSID against the device's regex: a match goes straight to connectDevice, and
 * a miss shows an instruction dialog or the Wi-Fi guide dialog. After a successful connection,
 * checkFirmwareUpgrade either shows update tips or calls recordConnectedAndNotify. That call saves
 * the device in the recent list and posts a string to wifiSsidLiveData, whose observer launches
 * DevicePreviewActivity.
 */
package com.altavan.sportdv.ui.device

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.mylhyl.circledialog.BaseCircleDialog
import com.mylhyl.circledialog.CircleDialog
import com.altavan.commlib.base.BaseFragment
import com.altavan.community.ui.BaseImmersiveActivity
import com.altavan.sportdv.R
import com.altavan.sportdv.bean.device.DeviceSpu
import com.altavan.sportdv.event.ConnectNewDeviceEvent
import com.altavan.sportdv.exception.LowerMinimumVersionException
import com.altavan.sportdv.rxjava.HttpObserver
import com.altavan.sportdv.rxjava.RxUtils
import com.altavan.sportdv.ui.ota.UpdateFirmwareActivity
import com.altavan.sportdv.widgets.DialogConnectWifiGuideNew
import com.altavan.sportdv.widgets.DialogRequestPermissionsTips
import com.altavan.sportdv.widgets.DialogUpdateFirmwareTips
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import me.jessyan.autosize.AutoSizeCompat
import me.jessyan.autosize.utils.AutoSizeUtils
import unnamed.AnalyticsTracker
import unnamed.CacheStoreHolder
import unnamed.AppUtils
import unnamed.DeviceModelResolver
import unnamed.DeviceNetworkManager
import unnamed.RxBus
import unnamed.LogHelper
import unnamed.ConnectionManager
import unnamed.SystemPropertyReader
import unnamed.ToastUtils

@SuppressLint("ResourceType")
abstract class BaseConnectionGuideActivity : BaseImmersiveActivity() {
    /**
     * Read from the "DEVICE" intent extra on first access; the cast throws if the extra is absent
     * or not a DeviceSpu, so the activity must be started with it.
     */
    val device: DeviceSpu by lazy {
        intent.getSerializableExtra("DEVICE") as DeviceSpu
    }
    /**
     * One guide dialog instance is shared by connectViaWifiDialog, checkWifiPermissionAndConnect,
     * connectDevice and onDestroy; each show replaces its listener.
     */
    val connectWifiDialog: DialogConnectWifiGuideNew by lazy { DialogConnectWifiGuideNew() }
    /**
     * The observer is registered during construction with this activity as lifecycle owner, so a
     * posted value only launches the preview while the activity is at least started.
     */
    val wifiSsidLiveData: MutableLiveData<String> = MutableLiveData<String>().apply {
        observe(this@BaseConnectionGuideActivity, Observer {
            DevicePreviewActivity.launch(getActivityContext(), it)
        })
    }

    /**
     * Kept so onResume can tell whether the instruction dialog was still open when the user came
     * back, for example from the system Wi-Fi picker.
     */
    var connectDialog: BaseCircleDialog? = null

    /**
     * 老设备
     */
    private fun isLegacyCameraModel(device: DeviceSpu) =
        device == DeviceSpu.BRAVE7
                || device == DeviceSpu.EK7000
                || device == DeviceSpu.BRAVE7LE
                || device == DeviceSpu.V50X
                || device == DeviceSpu.V50ELITE

    /**
     * Keeps the cached "device_spu_list" most-recent-first with no duplicates: an existing entry
     * is removed and reinserted at index 0, so [A, B, C] with B becomes [B, A, C]. A null or empty
     * cached list is replaced by a new one. After the write, a ConnectNewDeviceEvent is posted on
     * RxBus.
     */
    fun saveConnectedDevice(device: DeviceSpu) {
        var result =
            CacheStoreHolder.INSTANCE.get("device_spu_list") as ArrayList<DeviceSpu>?
        if (result.isNullOrEmpty()) {
            result = ArrayList()
        }
        if (result.contains(device)) {
            result.remove(device)
        }
        result.add(0, device)
        // The put call is evaluated inside the log message, so the list is stored as part of
        // building this string; removing the log call would also remove the save.
        LogHelper.logDebug(
            TAG,
            "添加已连接设备: ${CacheStoreHolder.INSTANCE.put("device_spu_list", result)}"
        )
        RxBus.getDefault().post(ConnectNewDeviceEvent())
    }

    /**
     * Shows four numbered instructions. The button reads the SSID again at click time, so a user
     * already on the camera's network is connected directly, and anyone else is sent to the system
     * Wi-Fi picker.
     */
    private fun showConnectWifiPrompt(spu: DeviceSpu) {
        val title = getString(R.string.device_wifi_con)
        val content = StringBuilder().apply {
            append("1. ${getString(R.string.connect_wifi_prompt_content)}\n\n")
            append("2. ${getString(R.string.connect_wifi_prompt_content_1)}\n\n")
            append("3. ${getString(R.string.connect_wifi_prompt_content_2)}\n\n")
            append("4. ${getString(R.string.connect_wifi_prompt_content_3)}")
        }
        val btnText = getString(R.string.device_fragment_connect_camera)
        showConnectDialog(title, content.toString(), btnText, BaseFragment.OnActionListener {
            val wifissid = SystemPropertyReader.getWifiSsid(getActivityContext())
            // Both the SSID and the device pattern must be non-empty; otherwise the direct-connect
            // branch is skipped and the picker opens.
            if (!TextUtils.isEmpty(wifissid) && !TextUtils.isEmpty(spu.spuWifiRegex.pattern)) {
                if (spu.spuWifiRegex.matches(wifissid)) {
                    val deviceModel = DeviceModelResolver.getDeviceModelBySSID(wifissid)
                    connectDevice(deviceModel)
                    return@OnActionListener
                }
            }
            // 点击“连接相机”
            AnalyticsTracker.trackEvent("点击“连接相机”按钮", null)
            val intent = Intent()
            // Opens the system Wi-Fi picker by action string; when the user returns, onResume sees
            // connectDialog still visible and may connect automatically.
            intent.action = "android.net.wifi.PICK_WIFI_NETWORK"
            getActivityContext().startActivity(intent)
        })
    }

    /**
     * Entry point of the flow: with location services off, a tips dialog offers the location
     * settings screen, and cancelling it does nothing.
     */
    fun checkLocationPermission() {
        if (SystemPropertyReader.isLocationEnabled(getActivityContext())) {
            checkWifiPermissionAndConnect(device)
        } else {
            DialogRequestPermissionsTips().setListener(object : DialogRequestPermissionsTips.Listener {
                override fun onConfirm() {
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivityForResult(intent, 887)
                }

                override fun onCancel() {

                }
            }).show(supportFragmentManager, "request_permissions")
        }
    }

    /**
     * connectError is true only when the check failed with LowerMinimumVersionException;
     * cancelling then leaves the preview unopened, while a plain upgrade offer records the device
     * and opens the preview on cancel. Confirm opens UpdateFirmwareActivity with the model string
     * and the current SSID.
     */
    private fun showFirmwareUpdateTips(ssid: String, connectError: Boolean = false) {
        DialogUpdateFirmwareTips().setListener(object : DialogUpdateFirmwareTips.Listener {
            override fun onConfirm() {
                val currCameraSSID = SystemPropertyReader.getWifiSsid(getActivityContext())
                UpdateFirmwareActivity.startWithDeviceMode(getActivityContext(), ssid, currCameraSSID)
            }

            override fun onCancel() {
                if (!connectError) {
                    recordConnectedAndNotify(ssid)
                }
            }

        }).showDialog(supportFragmentManager, ssid, "")
    }

    /**
     * Builds a bottom-anchored dialog with a title, subtitle, full-width button and close control,
     * and stores it in connectDialog for onResume; it is open so subclasses may override it.
     */
    open fun showConnectDialog(
        title: String,
        subTitle: String?,
        btnText: String,
        onClick: BaseFragment.OnActionListener?
    ) {
        val builder = CircleDialog.Builder()
        builder.configDialog { params ->
            params.gravity = Gravity.BOTTOM
        }
            .setBodyView(R.layout.dialog_login_tips) { rootView ->
                val rootParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AutoSizeUtils.mm2px(getActivityContext(), 15f))
                rootView.layoutParams = rootParams
                rootView.findViewById<TextView>(R.id.title).text = title
                rootView.findViewById<TextView>(R.id.subtitle).apply {
                    text = subTitle
                    textSize = 16f
                }
                rootView.findViewById<TextView>(R.id.btn_text).apply {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    gravity = Gravity.CENTER
                    // These padding values are raw pixels and are not converted like the root
                    // height.
                    setPadding(0, 35, 0, 35)
                    textSize = 18.0f
                    background =
                        AppCompatResources.getDrawable(
                            getActivityContext(), R.drawable.selector_btn_round_blue
                        )
                    setTextColor(
                        ContextCompat.getColor(
                            getActivityContext(), R.color.white
                        )
                    )
                    text = btnText
                    setOnClickListener {
                        onClick?.onAction()
                    }
                }

                rootView.findViewById<View>(R.id.close)
                    .setOnClickListener { builder.dismiss() }
            }
        // Reapplies AutoSize's density to the global resources before showing, so the dialog is
        // measured with the adapted values.
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources())
        connectDialog = builder.show(supportFragmentManager)
    }

    /**
     * Saves this activity's device, not anything derived from the argument, then posts the
     * argument; postValue can be called from any thread, and the observer runs on the main thread.
     */
    fun recordConnectedAndNotify(ssid: String) {
        saveConnectedDevice(device)
        wifiSsidLiveData.postValue(ssid)
    }

    override fun onInitEvent() {
        // The checkbox may be missing from the layout, hence the safe call; checking it only logs
        // an analytics event.
        findViewById<CheckBox>(R.id.sure_check)?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                AnalyticsTracker.logEvent("勾选操作事项")
            }
        }
    }

    /**
     * When this activity's sku is "V50X_CUBE", the dialog is skipped and the given SSID is
     * resolved and connected at once. Otherwise the guide dialog shows the passed device's Wi-Fi
     * name, password and pattern, and connects once an SSID is selected.
     */
    fun connectViaWifiDialog(wifissid: String, device: DeviceSpu) {
        if (this.device.skuName == "V50X_CUBE") {
            val deviceModel = DeviceModelResolver.getDeviceModelBySSID(wifissid)
            LogHelper.logVerbose("deviceModel $deviceModel")
            connectDevice(deviceModel)
            return
        }

        connectWifiDialog.setListener(object : DialogConnectWifiGuideNew.Listener {
            override fun onStateChanged(state: Int) {


            }

            override fun onSsidSelected(ssid: String) {
                val deviceModel = DeviceModelResolver.getDeviceModelBySSID(ssid)
                connectDevice(deviceModel)
            }

            override fun onCancel() {
            }

        }).showDialog(supportFragmentManager, device.wifiName, device.wifiPassword, device.spuWifiRegex.pattern)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the shared guide fragment with commitAllowingStateLoss because state may already
        // be saved at this point, then clears its listener so it no longer points at this
        // activity.
        if (connectWifiDialog != null) {
            supportFragmentManager.beginTransaction().remove(connectWifiDialog)
                .commitAllowingStateLoss()
            connectWifiDialog.setListener(null)
        }
    }

    override fun onPause() {
        super.onPause()
        // Cancels any pending toast when the screen leaves the foreground.
        ToastUtils.cancel()
    }


    /**
     * If the instruction dialog is still visible on return, it is dismissed. For legacy models
     * only, a current SSID that matches the device pattern triggers connectDevice; other models
     * just get the dialog closed.
     */
    override fun onResume() {
        super.onResume()
        connectDialog?.apply {
            if (this.isVisible) {
                dismiss()
                // 老设备连接
                if (isLegacyCameraModel(device)) {

                    val ssid = SystemPropertyReader.getWifiSsid(this@BaseConnectionGuideActivity.getActivityContext())
                    if (!TextUtils.isEmpty(device.spuWifiRegex.pattern)) {
                        if (device.spuWifiRegex.matches(ssid)) {
                            val deviceModel = DeviceModelResolver.getDeviceModelBySSID(ssid)
                            connectDevice(deviceModel)
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks the device on the io scheduler whether an upgrade is needed and handles the result on
     * the main thread; autoDispose ties the subscription to this activity. True saves the device
     * and shows tips; false records it and opens the preview. LowerMinimumVersionException shows
     * tips in error mode, and any other error is logged and treated as no upgrade.
     */
    private fun checkFirmwareUpgrade(deviceModel: String) {
        ConnectionManager.getInstance().getDevice(deviceModel)
            .checkUpgrade()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(RxUtils.autoDispose(this@BaseConnectionGuideActivity))
            .subscribe({ needUpdate ->
                if (needUpdate) {
                    // The device is saved before the tips appear, so it is in the recent list even
                    // when the user goes on to the upgrade screen.
                    saveConnectedDevice(device)
                    // 需要升级
                    showFirmwareUpdateTips(deviceModel)
                } else {
                    recordConnectedAndNotify(deviceModel)
                }
            }, { throwable ->
                when (throwable) {
                    is LowerMinimumVersionException -> {
                        showFirmwareUpdateTips(deviceModel, true)
                    }
                    else -> {
                        LogHelper.logError(TAG, "检查升级失败", throwable)

                        recordConnectedAndNotify(deviceModel)
                    }
                }
            })
    }

    /**
     * The platform reports the Wi-Fi SSID only with location permission, so both location
     * permissions are requested before the SSID is read.
     */
    fun checkWifiPermissionAndConnect(device: DeviceSpu) {
        requestPermission(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
            .`as`(RxUtils.autoDispose(this))
            .subscribe({
                if (it) {
                    // 检测SSID
                    val ssid = SystemPropertyReader.getWifiSsid(getActivityContext())
                    LogHelper.logVerbose("checkWifiSSID  getConnectionWifiName ssid $ssid")

                    // Blanks and control characters are trimmed from both ends, and matches needs
                    // the whole SSID to fit the regex, not just part of it.
                    if (ssid.trim { it <= ' ' }.matches(device.spuWifiRegex)) {
                        // These SSIDs go through connectViaWifiDialog, which connects directly
                        // only when this activity's sku is "V50X_CUBE" and otherwise shows the
                        // guide dialog.
                        if (ssid.contains("AKASO_V50XCube")) {
                            connectViaWifiDialog(ssid, device)
                            return@subscribe
                        }
                        val deviceModel = DeviceModelResolver.getDeviceModelBySSID(ssid)
                        LogHelper.logVerbose("deviceModel $deviceModel")
                        connectDevice(deviceModel)
                    } else {
                        // On a mismatch, legacy models get the numbered instructions and all
                        // others get the guide dialog with the device's Wi-Fi credentials.
                        if (isLegacyCameraModel(device)) {
                            showConnectWifiPrompt(device)
                        } else {
                            connectWifiDialog.setListener(object : DialogConnectWifiGuideNew.Listener {
                                override fun onStateChanged(state: Int) {}

                                override fun onSsidSelected(ssid: String) {
                                    val deviceModel = DeviceModelResolver.getDeviceModelBySSID(ssid)
                                    connectDevice(deviceModel)
                                }

                                override fun onCancel() {
                                }

                            })
                                .showDialog(
                                    supportFragmentManager,
                                    device.wifiName,
                                    device.wifiPassword,
                                    device.spuWifiRegex.pattern
                                )
                        }

                    }
                } else {
                    // If permission is denied, the tips dialog's button opens the Wi-Fi settings
                    // through AppUtils.
                    showTipsDialog(R.string.request_location_permission_failed,
                        getString(R.string.get_grant_tips), R.string.ok,
                        object : View.OnClickListener {
                            override fun onClick(v: View) {
                                AppUtils.openWifiSettings(this@BaseConnectionGuideActivity)
                            }
                        })
                }
            }, { it.printStackTrace() })

    }

    /**
     * Releases any previous connection, binds the Wi-Fi network, then connects on the io scheduler
     * with a 30 second timeout. After that time the stream ends with a timeout error, which goes
     * to the observer's error path.
     */
    fun connectDevice(deviceModel: String) {
        LogHelper.logVerbose("连接型号  ==== $deviceModel Protocol#connectionDevice ")
        ConnectionManager.getInstance()
            .release()
        DeviceNetworkManager.bindWifiNetwork()
        ConnectionManager.getInstance()
            .getDevice(deviceModel)
            .connectionDevice()
            .subscribeOn(Schedulers.io())
            .timeout(30, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(RxUtils.autoDispose(this))
            .subscribe(object : HttpObserver<Boolean>(this) {
                // The emitted Boolean is never inspected, so any emission counts as a successful
                // connection.
                override fun onNext(bl: Boolean) {
                    AnalyticsTracker.logEventWithParam("连接成功", "类型", deviceModel)
                    // The guide dialog is dismissed only when it is attached and showing, since
                    // the connection may have started from a path that never opened it.
                    if (connectWifiDialog != null && connectWifiDialog.isAdded && connectWifiDialog.isVisible) {
                        connectWifiDialog.dismiss()
                    }
                    checkFirmwareUpgrade(deviceModel)
                    LogHelper.logWarn(TAG, "connectDevice 成功 === $deviceModel")
                }

                override fun onErrorMsg(errorCode: Int, msg: String) {
                    LogHelper.logVerbose("$deviceModel 连接失败 $msg")
                    AnalyticsTracker.logEventWithParam("连接失败", "失败原因", msg)
                    // Only for model "ek7000_mstart" is this exact error message treated as
                    // connected and passed on to the upgrade check; every other failure shows a
                    // toast with the error code appended, for example ":404".
                    if (msg == "请求地址不存在"
                        && deviceModel == "ek7000_mstart"
                    ) {
                        checkFirmwareUpgrade(deviceModel)
                    } else {
                        showToast(getString(R.string.connect_fail) + ":$errorCode")
                    }
                    // The failure log also records the SSID at the moment of failure, which helps
                    // tell a dropped network apart from a wrong model.
                    LogHelper.logWarn(
                        TAG, "connectDevice 失败 === $msg\n                            " +
                                "连接型号 $deviceModel\n                             链接ssid${
                                    SystemPropertyReader.getWifiSsid(
                                        this@BaseConnectionGuideActivity
                                    )
                                }"
                    )
                }

            })
    }

}
