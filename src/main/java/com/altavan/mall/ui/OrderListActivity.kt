/*
 * Shows the user's orders in a paged, pull-to-refresh list, where tapping a row opens that order's
 * detail and each row's buttons either confirm receipt or show logistics. initView links the list
 * loader to the adapter: scrolling to the end calls getOrderList(false), and pull-to-refresh
 * reruns initData, which calls getOrderList(true). initViewModel renders list state, patches a
 * single row when the shared order event fires, and after a successful confirm updates
 * orderInfoState and posts the changed order to that event.
 */
package com.altavan.mall.ui

import android.app.Activity
import android.content.Intent
import androidx.activity.viewModels
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.altavan.mall.R
import com.altavan.mall.databinding.ActivityOrderListBinding
import com.altavan.mall.ui.adapter.OrderListAdapter
import com.altavan.mall.viewmodel.AppEventViewModel
import com.altavan.mall.viewmodel.OrderViewModel
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import javax.inject.Inject
import unnamed.DialogHelper
import unnamed.IntentUtils
import unnamed.ListLoader

class OrderListActivity : Hilt_OrderListActivity<ActivityOrderListBinding, OrderViewModel>(R.layout.activity_order_list) {

    lateinit var recyclerView: SwipeRecyclerView

    lateinit var swipeRefresh: SwipeRefreshLayout

    @Inject
    lateinit var mAppEventViewModel: AppEventViewModel
    override val viewModel: OrderViewModel by viewModels()

    private val mAdapter by lazy {
        OrderListAdapter().apply {
            setOnItemClickListener { _, _, i ->
                val info = getItem(i)
                info?.let {
                    OrderDetailActivity.start(this@OrderListActivity, info.order.orderId)
                }
            }
            setOnItemChildClickListener { _, v, i ->
                val info = getItem(i)
                // getItem can return null for the position, and then the click is ignored.
                info ?: return@setOnItemChildClickListener

                when (v.id) {
                    R.id.sure_take_goods -> {
                        // The result comes back through orderState, which is observed in
                        // initViewModel.
                        viewModel.confirmReceiveOrder(info.order)
                    }
                    R.id.look_logistics -> {
                        DialogHelper.showLogistics(
                            this@OrderListActivity,
                            supportFragmentManager,
                            info.order.shipCode,
                            info.order.shipCompany
                        )
                    }
                    else -> {}
                }
            }
        }
    }

    companion object Launcher {
        /**
         * The intent carries no extras, so the screen always opens on the full list.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, OrderListActivity::class.java)
            IntentUtils.prepare(intent).launch(activity)
        }
    }

    override fun initParams() {
        binding.apply {
            setLifecycleOwner(this@OrderListActivity)
        }
    }

    override fun initView() {
        recyclerView = findViewById(R.id.recyclerView)
        swipeRefresh = findViewById(R.id.swipeRefresh)
        initLoadService(swipeRefresh)

        ListLoader.bindList(recyclerView, mAdapter)
            .onLoadMore { viewModel.getOrderList(false) }

        // Pull-to-refresh reloads from the first page through initData.
        ListLoader.onReload(swipeRefresh) {
            initData()
        }
    }

    override fun initViewModel() {
        viewModel.orderListState.observe(this) {
            ListLoader.handleRefresh(it, mAdapter, loadService, recyclerView, swipeRefresh)
        }

        mAppEventViewModel.orderEvent.observeEvent(this) {
            it ?: return@observeEvent

            // 查找需要更新的订单, 更新订单信息
            mAdapter.data.forEachIndexed { index, info ->
                if (info.order.orderId == it.orderId) {
                    info.order = it
                    mAdapter.notifyItemChanged(index)
                    return@observeEvent
                }
            }
        }

        viewModel.orderState.observe(this) {dt ->
            if (dt.isSuccess) {
                dt.data?.let {
                    // 更新内部
                    val dt2 = viewModel.orderInfoState.value
                    // The order is replaced inside the existing state object, and reassigning the
                    // same value notifies orderInfoState's observers.
                    dt2?.let { dt3 ->
                        dt3.data?.order = it
                    }
                    viewModel.orderInfoState.value = dt2

                    // 订单列表页
                    mAppEventViewModel.orderEvent.postValue(it)
                }
            } else {
                // On failure, the list is left as it was and only the message is shown.
                DialogHelper.showMessage(this, dt.message, R.string.sure, null)
            }
        }
    }

    override fun initData() {
        viewModel.getOrderList(true)
    }
}
