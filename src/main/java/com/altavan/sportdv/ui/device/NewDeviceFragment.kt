/*
 * Shows the Device tab's list: a DeviceEntity built with no arguments at the top, followed by one
 * entry for each camera model saved under "device_spu_list", in the stored order. The list is
 * built on the first data load and rebuilt each time a ConnectNewDeviceEvent arrives on RxBus; the
 * rebuild runs on the main thread, and the subscription is tied to the fragment through
 * RxUtils.autoDispose. DeviceConnectActivity writes the same cache key and moves the model it just
 * connected to the front.
 */
package com.altavan.sportdv.ui.device

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.altavan.commlib.base.BaseFragment
import com.altavan.sportdv.R
import com.altavan.sportdv.bean.device.DeviceSpu
import com.altavan.sportdv.event.ConnectNewDeviceEvent
import com.altavan.sportdv.rxjava.RxUtils
import com.altavan.sportdv.ui.device.adapter.NewDeviceAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.CacheStoreHolder
import unnamed.DeviceEntity
import unnamed.RxBus

/**
 * The main screen's Device tab: "connect a camera", then the cameras connected before, newest
 * first; below them, "live stream" (a live broadcast through a camera).
 */
class NewDeviceFragment : BaseFragment() {

    private lateinit var rv_device: RecyclerView
    /**
     * Lazy, so the adapter is created when initViews first attaches it.
     */
    private val adapter by lazy { NewDeviceAdapter() }

    override fun getLayoutId(): Int = R.layout.fragment_new_device

    override fun getName(): String = "设备"

    override fun initViews() {
        rv_device = requireView().findViewById(R.id.rv_device)
        rv_device.layoutManager = LinearLayoutManager(context)
        rv_device.adapter = adapter
        requireView().findViewById<View>(R.id.tv_device_live).setOnClickListener { DeviceSelectActivity.start(it.context, 439) }
    }

    override fun initData() {
        loadDevices()
        RxBus.getDefault().toObservable(ConnectNewDeviceEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(RxUtils.autoDispose(this))
            .subscribe({ loadDevices() }, Throwable::printStackTrace)
    }

    fun loadDevices() {
        // The cast assumes the cache holds an ArrayList of DeviceSpu; a missing entry gives null.
        @Suppress("UNCHECKED_CAST")
        val saved = CacheStoreHolder.INSTANCE.get("device_spu_list") as ArrayList<DeviceSpu>?
        val items = mutableListOf(DeviceEntity())
        saved?.forEach { items.add(DeviceEntity(it)) }
        // Replaces the whole list on each call, so repeated events never duplicate rows.
        adapter.setNewData(items)
    }

    companion object {
        fun newInstance(): NewDeviceFragment = NewDeviceFragment()
    }
}
