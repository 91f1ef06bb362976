/*
 * A base fragment that runs a 30-second device scan on a one-per-second timer and lists the found
 * Bluetooth or Wi-Fi devices for the user to connect to. A scan starts when data loads or when the
 * research button is tapped. Each start clears the list and the seen addresses and shows the tips
 * and scanning groups. Subclasses do the actual discovery through the four abstract hooks and push
 * results in with addDevice. Tapping connect stops the timer, which fires onScanCancelled, and
 * hands the device to the hosting DeviceConnectActivity.
 */
package com.altavan.sportdv.ui.device.connect

import android.bluetooth.BluetoothDevice
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.arjinmc.recyclerviewdecoration.RecyclerViewLinearItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.altavan.commlib.base.BaseFragment
import com.altavan.sportdv.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import java.util.ArrayList
import java.util.HashSet
import java.util.concurrent.TimeUnit
import me.jessyan.autosize.utils.AutoSizeUtils

abstract class AbstractScanDeviceFragment : BaseFragment() {

    private lateinit var rv_bt_device: RecyclerView
    private lateinit var tv_research: TextView
    private lateinit var group_tips: Group
    private lateinit var group_scanning: Group
    private lateinit var group_scanned: Group
    private lateinit var tv_cont_down: TextView
    private lateinit var tv_scan_count: TextView
    private var disposable: Disposable? = null
    /**
     * Cleared at the start of every scan; this class never reads it.
     */
    val seenAddresses = HashSet<String>()

    val adapter: BaseQuickAdapter<DeviceItem, BaseViewHolder> by lazy {
        DeviceListAdapter().apply {
            // Only the connect button of a row is wired; other child clicks fall through the when
            // and do nothing.
            setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.tv_connect -> {
                        getItem(position)?.let { connectDevice(it) }
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_scan_bluetooth_device
    }

    override fun getName(): String {
        return "扫描蓝牙"
    }

    override fun initViews() {
        rv_bt_device = requireView().findViewById(R.id.rv_bt_device)
        tv_research = requireView().findViewById(R.id.tv_research)
        group_tips = requireView().findViewById(R.id.group_tips)
        group_scanning = requireView().findViewById(R.id.group_scanning)
        group_scanned = requireView().findViewById(R.id.group_scanned)
        tv_cont_down = requireView().findViewById(R.id.tv_cont_down)
        tv_scan_count = requireView().findViewById(R.id.tv_scan_count)
        rv_bt_device.adapter = adapter
        // A 40-unit gap between rows, converted to pixels, drawn with color 0, which is fully
        // transparent.
        rv_bt_device.addItemDecoration(
            RecyclerViewLinearItemDecoration.Builder(context)
                .thickness(AutoSizeUtils.mm2px(context, 40f)).color(0).create()
        )
        tv_research.setOnClickListener {
            startScan()
        }

    }

    /**
     * On the first device the tips group gives way to the list; later devices only append and
     * refresh the whole list.
     */
    fun addDevice(bleDevice: DeviceItem) {
        if (adapter.itemCount == 0) {
            group_tips.visibility = View.GONE
            rv_bt_device.visibility = View.VISIBLE
        }
        adapter.data.add(bleDevice)
        adapter.notifyDataSetChanged()
    }

    private fun connectDevice(bleDevice: DeviceItem) {
        // Disposing runs the doOnDispose callback, so subclasses get onScanCancelled before the
        // connection begins.
        disposable?.dispose()
        val act = activity
        // If the host is not DeviceConnectActivity, the tap only stops the scan.
        if (act is DeviceConnectActivity) {
            when (bleDevice) {
                is BluetoothDeviceItem -> {
                    act.connectBleDevice(bleDevice.bleDevice)
                }
                is WifiDeviceItem -> {
                    act.connectWifiDevice(bleDevice.ssid, bleDevice.pwd)
                }
            }
        }
    }

    override fun onDataLoad() {
        startScan()
    }

    private fun startScan() {
        // Emits 0 through 29, the first at once and then one per second, then completes after
        // about 29 seconds.
        disposable = Observable.intervalRange(0, 30, 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnDispose { onScanCancelled() }
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribeWith(object : DisposableObserver<Long>() {
                // Called on subscribe, before the first tick, so the list and groups are reset
                // before any countdown text shows.
                override fun onStart() {
                    super.onStart()
                    onScanStarted()
                    seenAddresses.clear()
                    adapter.setNewData(ArrayList())
                    group_tips.visibility = View.VISIBLE
                    rv_bt_device.visibility = View.GONE
                    group_scanning.visibility = View.VISIBLE
                    group_scanned.visibility = View.GONE
                }

                override fun onNext(time: Long) {
                    onScanProgress(time, 30)
                    // The countdown reads 30S at tick 0 and 1S at tick 29; it never shows 0S.
                    tv_cont_down.text = "${30 - time}S"
                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {
                    onScanFinished()
                    group_scanning.visibility = View.GONE
                    group_scanned.visibility = View.VISIBLE
                    // Shows the finished scan's result count, formatted into string d_12.
                    tv_scan_count.text = getString(R.string.d_12, adapter.itemCount)
                }
            })
    }

    /**
     * The base type for list rows: a display name and a drawable resource for the row's logo.
     */
    open class DeviceItem(val name: String, @DrawableRes val deviceImg: Int)

    class BluetoothDeviceItem(name: String, val bleDevice: BluetoothDevice, @DrawableRes deviceImg: Int) :
        DeviceItem(name, deviceImg)

    class WifiDeviceItem(val ssid: String, val pwd: String, @DrawableRes deviceImg: Int) :
        DeviceItem(ssid, deviceImg)

    /**
     * The four hooks follow the timer: started on subscribe, progress on each tick, finished on
     * completion and cancelled on dispose.
     */
    abstract fun onScanStarted()

    abstract fun onScanProgress(current: Long, total: Long)

    abstract fun onScanFinished()

    abstract fun onScanCancelled()
}
