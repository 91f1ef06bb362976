/*
 * Shows one order, looked up by the id in the intent, and keeps it current after receipt is
 * confirmed. initData asks the view model for the order info, and orderInfoState switches the
 * load-state overlay over the header. openReceipt sends the order to confirmReceiveOrder. A
 * successful orderState then writes the returned order back into orderInfoState and posts it on
 * the injected AppEventViewModel. The layout reaches ClickHandler through data binding.
 */
package com.altavan.mall.ui

import android.app.Activity
import android.content.Intent
import androidx.activity.viewModels
import com.altavan.mall.R
import com.altavan.mall.databinding.ActivityOrderDetailBinding
import com.altavan.mall.model.rep.Order
import com.altavan.mall.viewmodel.AppEventViewModel
import com.altavan.mall.viewmodel.OrderViewModel
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import unnamed.DialogHelper
import unnamed.showError

/**
 * One order: its goods, address, amounts and status, with logistics and confirming receipt.
 */
@AndroidEntryPoint
class OrderDetailActivity : Hilt_OrderDetailActivity<ActivityOrderDetailBinding, OrderViewModel>(R.layout.activity_order_detail) {

    /**
     * Injected, not taken from viewModels(), so orderEvent is posted on whichever instance the
     * injector supplies, and every observer of that instance sees it.
     */
    @Inject
    lateinit var mAppEventViewModel: AppEventViewModel

    override val viewModel: OrderViewModel by viewModels()

    /**
     * Read once, on first use. A missing extra gives 0, which is passed to getOrderInfo as is.
     */
    private val orderId by lazy(LazyThreadSafetyMode.NONE) { intent.getLongExtra(EXTRA_ORDER_ID, 0) }

    override fun initParams() {
        // Without a lifecycle owner, LiveData bound in the layout would not update the views.
        binding.lifecycleOwner = this
        binding.viewModel = viewModel
        binding.clickHandler = ClickHandler()
    }

    override fun initView() {
        binding.backButton.setOnClickListener { finish() }
        initLoadService(binding.headerLayout)
    }

    override fun initViewModel() {
        viewModel.orderInfoState.observe(this) {
            // A failure shows the error page with the state's message. When loadService is null,
            // neither page is shown.
            if (it.isSuccess) loadService?.showSuccess() else loadService?.showError(it.message)
        }
        viewModel.orderState.observe(this) { dt ->
            if (dt.isSuccess) {
                dt.data?.let {
                    // The detail shows the order as it is now, and the order list updates its row.
                    val info = viewModel.orderInfoState.value
                    // Reassigning the same object makes the observers of orderInfoState run again,
                    // so the bound views show the new order.
                    info?.data?.order = it
                    viewModel.orderInfoState.value = info
                    mAppEventViewModel.orderEvent.postValue(it)
                }
            } else {
                // A failure only shows a dialog with the message, and the displayed order is left
                // as it was.
                DialogHelper.showMessage(this, dt.message, R.string.sure, null)
            }
        }
    }

    override fun initData() = viewModel.getOrderInfo(orderId)

    inner class ClickHandler {
        fun copyOrderSn(orderSn: String) {
            ClipboardUtils.copyText(orderSn)
            ToastUtils.showShort(orderSn)
        }

        // Only closes the screen; the view model's confirmReceiveOrder is reached through
        // openReceipt.
        fun confirmReceipt() = finish()

        fun openLogistics(shipCode: String?, shipCompany: String?) =
            DialogHelper.showLogistics(this@OrderDetailActivity, supportFragmentManager, shipCode, shipCompany)

        fun openReceipt(order: Order) = viewModel.confirmReceiveOrder(order)
    }

    companion object {
        private const val EXTRA_ORDER_ID = "EXTRA_ORDER_ID"

        /**
         * The order id is the only extra this screen reads.
         */
        fun start(activity: Activity, orderId: Long) {
            activity.startActivity(Intent(activity, OrderDetailActivity::class.java).putExtra(EXTRA_ORDER_ID, orderId))
        }
    }
}
