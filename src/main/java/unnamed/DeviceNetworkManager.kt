/*
 * Holds process-wide network state for a device reached over Wi-Fi: the device's SSID, lazily
 * created system managers, and one shared callback that reacts as networks appear and disappear.
 * When a network becomes available, or bindWifiNetwork is called, and the current SSID resolves to
 * a known device model, the process is bound to that Wi-Fi network. When a network is lost, the
 * binding is cleared. If the recorded device SSID no longer matches the current Wi-Fi, the device
 * session is also torn down. registerNetworkListener has to run before any callbacks arrive, and
 * unregisterNetworkListener releases that same callback instance.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.os.Build
import android.os.PowerManager
import com.blankj.utilcode.util.ActivityUtils
import com.rp.api.RPToolUtil
import com.altavan.sportdv.R
import com.altavan.sportdv.SportApplication
import com.altavan.sportdv.event.DisconnectDeviceEvent
import com.altavan.sportdv.ui.device.DevicePreviewActivity
import com.altavan.sportdv.ui.device.DeviceSetParamActivity
import com.altavan.sportdv.ui.device.DeviceSettingsActivity
import com.altavan.sportdv.ui.media.DeviceAlbumActivity
import com.altavan.sportdv.ui.media.DownloadManagerActivity
import com.altavan.sportdv.ui.media.MediaDetailsListActivity

object DeviceNetworkManager {


    /**
     * SSID of the network the device was reached on. An empty string means no device is recorded,
     * and onLost resets it to empty after tearing the session down.
     */
    private var deviceNetwork = ""

    fun getDeviceNetwork(): String {
        return deviceNetwork
    }

    fun setDeviceNetwork(deviceNetwork: String) {
        this.deviceNetwork = deviceNetwork
    }

    /**
     * Created without locking on first access, unlike the two managers below, which use the
     * default synchronized lazy. All three come from the application instance, so they outlive any
     * single screen.
     */
    private val connectivityManager = lazy(LazyThreadSafetyMode.NONE) {
        SportApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)
            as ConnectivityManager
    }

    fun getConnectivityManager(): ConnectivityManager {
        return connectivityManager.value
    }


    private val wifiManager = lazy {
        SportApplication.getInstance().applicationContext.getSystemService(Context.WIFI_SERVICE)
            as WifiManager
    }


    fun getWifiManager(): WifiManager {

        return wifiManager.value
    }

    private val powerManager = lazy {
        SportApplication.getInstance().applicationContext.getSystemService(Context.POWER_SERVICE)
            as PowerManager
    }

    fun getPowerManager(): PowerManager {

        return powerManager.value
    }

    /**
     * Both locks are created only on first access and share one tag string.
     */
    private val mWifiLock: WifiManager.WifiLock by lazy { getWifiManager().createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "examplecam:wifilock") }


    private val mWakeLock: PowerManager.WakeLock by lazy {
        getPowerManager().newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "examplecam:wifilock")
    }


    /**
     * The request adds no capabilities or transports, so the callback hears about every network.
     * That is why onAvailable checks for the Wi-Fi transport itself.
     */
    fun registerNetworkListener(context: Context) {
        getConnectivityManager().registerNetworkCallback(
            NetworkRequest.Builder().build(), networkCallback
        )
    }

    fun unregisterNetworkListener(context: Context) {
        getConnectivityManager().unregisterNetworkCallback(networkCallback)
    }

    /**
     * Register and unregister share this one instance, because unregistering works only with the
     * exact object that was registered.
     */
    val networkCallback = DevicesNetworkCallback()

    class DevicesNetworkCallback : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            // The process is bound only to a Wi-Fi network, and only when the current SSID maps to
            // a known device model (non-empty result) on API 26+.
            var thisSSID = SystemPropertyReader.getWifiSsid(SportApplication.getInstance())
            var thisType = DeviceModelResolver.getDeviceModelBySSID(thisSSID)
            if (thisType.isNotEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && getConnectivityManager().getNetworkCapabilities(network)
                    ?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true) {
                LogHelper.logDebug("bindProcessToNetwork $thisSSID")
                // On devices that report one particular brand, the bind is skipped, but the log
                // line above is still written.
                if (android.os.Build.BRAND != "google") {
                    getConnectivityManager().bindProcessToNetwork(network)
                }

            }
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Clears the process binding when the bound network is lost, so traffic falls back
                // to the default network.
                if (getConnectivityManager().getBoundNetworkForProcess() == network) {
                    getConnectivityManager().bindProcessToNetwork(null)
                }
            }
            val wifi = SystemPropertyReader.getWifiSsid(SportApplication.getInstance())
            LogHelper.logDebug("DevicesNetworkCallback", "wifi断开,  当前 wifi $wifi")

            // Acts only when a device SSID is recorded and the current Wi-Fi differs from it. For
            // example, with "CamA" recorded and still connected, losing a mobile network reaches
            // the else branch and nothing is torn down.
            if (getDeviceNetwork().isNotEmpty() && getDeviceNetwork() != wifi) {
                // Sends the disconnect request only for models whose resolved name contains both
                // substrings of either pair. Other models go straight to the local teardown below.
                if (DeviceModelResolver.getDeviceModelBySSID(getDeviceNetwork()).contains("EK7000")
                    && DeviceModelResolver.getDeviceModelBySSID(getDeviceNetwork()).contains("V316")) {
                    RPToolUtil.getInstance().sendDisConnectDevice()
                } else if (DeviceModelResolver.getDeviceModelBySSID(getDeviceNetwork())
                        .contains("Brave4")
                    && DeviceModelResolver.getDeviceModelBySSID(getDeviceNetwork())
                        .contains("V316")
                ) {
                    RPToolUtil.getInstance().sendDisConnectDevice()
                }
                LogHelper.logDebug(
                    "DevicesNetworkCallback",
                    "wifi断开, 关闭相机设备相关的页面 当前 wifi $wifi"
                )
                // Cleared before the event is posted, so subscribers that read getDeviceNetwork
                // see no device. It also means a later loss of another network takes the else
                // branch instead of repeating this teardown.
                setDeviceNetwork("")
                RxBus.getDefault().post(DisconnectDeviceEvent())
                ToastUtils.showToast(SportApplication.getInstance(),R.string.device_disconnected)
                DevicePreviewActivity.isLeavingPage = false
                ActivityUtils.finishActivity(DevicePreviewActivity::class.java)
                ActivityUtils.finishActivity(DeviceSettingsActivity::class.java)
                ActivityUtils.finishActivity(DeviceSetParamActivity::class.java)
                ActivityUtils.finishActivity(DeviceAlbumActivity::class.java)
                ActivityUtils.finishActivity(MediaDetailsListActivity::class.java)
                ActivityUtils.finishActivity(DownloadManagerActivity::class.java)
            } else {
                LogHelper.logDebug(
                    "jsmith",
                    "wifi断开deviceNetwork " + getDeviceNetwork() + ",  当前 wifi $wifi"
                )
            }
        }

    }

    /**
     * Binds the process to the first network whose interface is named wlan0, but only on API 26+
     * and when the current SSID resolves to a device model. The loop stops at that match even when
     * the bind is skipped for the one brand. Any exception is logged and swallowed, so callers
     * never see a failure.
     */
    fun bindWifiNetwork(){
        val wifi = SystemPropertyReader.getWifiSsid(SportApplication.getInstance())
        val thisType = DeviceModelResolver.getDeviceModelBySSID(wifi)
        if (thisType.isNotEmpty()) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val allNetworks = getConnectivityManager().getAllNetworks()
                    for (i in allNetworks) {
                        if (i != null) {
                            getConnectivityManager().getActiveNetwork()
                            val prop = getConnectivityManager().getLinkProperties(i)
                            LogHelper.logDebug(
                                "连接设备 bindProcessToNetwork $wifi\n设备型号 $thisType"
                            )
                            if (prop?.getInterfaceName() == "wlan0") {
                                if (android.os.Build.BRAND != "google") {
                                    getConnectivityManager().bindProcessToNetwork(i)
                                }
                                break
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                LogHelper.logDebug("bindProcessToNetwork failed", e.message)
            }
        }
    }
}
