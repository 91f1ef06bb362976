/*
 * Shows the pre-payment detail screen for a CreatePreOrderParameter read from the intent, then
 * turns it into a submitted order. The launcher stores the parameter under "EXTRA_DATA",
 * initParams hands it to PrePaymentViewModel, and initData requests the order info.
 * prePaymentState drives the load service, and orderState routes to web payment or the success
 * screen. A VERIFY_EMAIL error offers a retry that sends an activation mail through
 * SendEmailViewModel. An address picked in InputAddressActivity comes back through
 * onActivityResult and is written into the current prePaymentState.
 */
package com.altavan.mall.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ToastUtils
import com.altavan.mall.R
import com.altavan.mall.model.CreatePreOrderParameter
import com.altavan.mall.model.PayResult
import com.altavan.mall.model.PrePaymentModel
import com.altavan.mall.databinding.ActivityPrePaymentDetailBinding
import com.altavan.mall.model.rep.ApiResponse
import com.altavan.mall.model.rep.BayOrderResult
import com.altavan.mall.model.rep.OrderAddress
import com.altavan.mall.model.rep.ResultState
import com.altavan.mall.viewmodel.PrePaymentViewModel
import com.altavan.mall.viewmodel.SendEmailViewModel
import com.altavan.mall.viewmodel.parseState

import dagger.hilt.android.AndroidEntryPoint

import unnamed.DialogHelper
import unnamed.LoadResult
import unnamed.putExtraValue
import unnamed.showError
import unnamed.start
import unnamed.wrap

/**
 * 订单预付详情界面
 */
@AndroidEntryPoint
class PrePaymentDetailActivity : Hilt_PrePaymentDetailActivity<ActivityPrePaymentDetailBinding, PrePaymentViewModel>(R.layout.activity_pre_payment_detail) {

    lateinit var layout_content: ConstraintLayout
    lateinit var policies: TextView
    /**
     * NONE skips synchronisation, so this should only be read on the main thread; a missing extra
     * throws here on first access.
     */
    private val orderParameter: CreatePreOrderParameter by lazy(LazyThreadSafetyMode.NONE) {
        intent.getParcelableExtra("EXTRA_DATA")
            ?: throw NullPointerException("null cannot be cast to non-null type com.altavan.mall.model.CreatePreOrderParameter")
    }

    private val prePaymentViewModel by viewModels<PrePaymentViewModel>()

    private val sendEmailViewModel by viewModels<SendEmailViewModel>()

    /**
     * The base class and this activity share the one PrePaymentViewModel instance from
     * viewModels().
     */
    override val viewModel: PrePaymentViewModel get() = prePaymentViewModel


    override fun initView() {
        layout_content = binding.contentLayout
        policies = binding.policies
        initLoadService(layout_content)
        // The text is mall_text_56, a space, then mall_text_57 as a blue, underlined link that
        // opens a message dialog.
        policies.text = SpannableStringBuilder().append(getText(R.string.mall_text_56)).append(" ")
            .append(getString(R.string.mall_text_57), object : ClickableSpan() {
                override fun onClick(widget: View) {
                    showConfirmDialog()
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = Color.parseColor("#4582D6")
                    ds.isUnderlineText = true
                }
            }, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the ClickableSpan never receives taps.
        policies.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun showConfirmDialog() {
        DialogHelper.showMessage(this, getString(R.string.mall_text_166), R.string.sure, null)
    }

    override fun initParams() = binding.run {
        lifecycleOwner = this@PrePaymentDetailActivity
        viewModel = this@PrePaymentDetailActivity.viewModel
        actions = PrePaymentActions()

        // Reading orderParameter here also forces the lazy, so a missing extra fails during setup
        // rather than at submit.
        this@PrePaymentDetailActivity.viewModel.parameter = orderParameter
    }

    override fun initViewModel() = viewModel.run {
        prePaymentState.observe(this@PrePaymentDetailActivity) { onLoadStateChanged(it) }
        orderState.observe(this@PrePaymentDetailActivity) { onPreOrderResult(it) }
        sendEmailViewModel.activationState.observe(this@PrePaymentDetailActivity) { onEmailResult(it) }
    }

    /**
     * Failure shows dt.message in the load service; if loadService is null, nothing is shown.
     */
    private fun onLoadStateChanged(dt: LoadResult<PrePaymentModel>) {
        if (dt.isSuccess) {
            loadService?.showSuccess()
        } else {
            loadService?.let {
                it.showError(dt.message)
            }
        }
    }

    /**
     * A payAmount above zero, e.g. 12.5, opens WebPayActivity with that amount and payOrderId, or
     * "" when payOrderId is null; zero or below goes straight to PaySuccessActivity with money 0.
     */
    private fun onPreOrderResult(state: ResultState<BayOrderResult>) = parseState(state, {
        if (it.order.payAmount > 0) {
            // 需要支付
            val payOrderId = it.payOrderId

            WebPayActivity.start(
                this,
                PayResult(
                    money = it.order.payAmount,
                    integral = it.order.usedIntegrals, orderNo = it.order.orderId,
                    payType = PayResult.GOODS_BUY
                ),
                payOrderId ?: ""
            )
        } else {
            // 无需支付
            val payResult = PayResult(
                money = 0.0f,
                integral = it.order.usedIntegrals,
                orderNo = it.order.orderId,
                payType = PayResult.GOODS_BUY
            )
            PaySuccessActivity.start(this, payResult)
            // Only the free branch finishes here; the paid branch stays open until WebPayActivity
            // returns RESULT_OK.
            finish()
        }
    }, {
        // The retry only sends the activation mail; its outcome arrives in onEmailResult, and the
        // user must submit again.
        if (it.errCode == ApiResponse.VERIFY_EMAIL) {
            DialogHelper.showRetryDialog(this) {
                sendEmailViewModel.sendActivationMail()
            }
        } else {
            DialogHelper.showMessage(this, it.message, R.string.sure, null)
        }
    })

    /**
     * Success shows a long toast; failure shows the error message in a dialog.
     */
    private fun onEmailResult(state: ResultState<Any>) = parseState(state, {
        ToastUtils.showLong(R.string.mall_text_159)
    }, {
        DialogHelper.showMessage(this, it.message, R.string.sure, null)
    })

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A result for request 108 carries an OrderAddress under "address_data"; a null address
        // leaves the state untouched.
        if (requestCode == 108 && resultCode == RESULT_OK) {
            // 获取返回地址对象
            val address: OrderAddress? = data?.getParcelableExtra("address_data")
            if (address != null) {
                viewModel.prePaymentState.also { state ->
                    state.value = state.value.apply {
                        this?.data?.orderAddressDtoList = listOf(address)
                    }
                }
            }
        }

        // A successful payment closes this screen as well.
        if (requestCode == WebPayActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            finish()
        }
    }

    override fun initData() = viewModel.getOrderInfo()

    inner class PrePaymentActions {
        /**
         * 输入收货地址
         */
        fun openAddressInput() {
            // The current address, possibly null, is passed to the input screen.
            val address = viewModel.prePaymentState.value?.data?.getOrderAddress()
            InputAddressActivity.startForResult(this@PrePaymentDetailActivity, address)
        }

        /**
         * 提交订单
         */
        fun submitOrder() {
            // 检查地址
            val address = viewModel.prePaymentState.value?.data?.getOrderAddress()
            // With no address, submission stops at a toast and generateOrder is never called.
            if (address == null) {
                // 请输入地址
                ToastUtils.showLong(R.string.mall_text_111)
                return
            }
            // The order is built from the chosen addressId and the qrCode of the launch parameter.
            viewModel.generateOrder(address.addressId, orderParameter.qrCode)
        }
    }

    companion object PrePaymentLauncher {

        /**
         * 启动当前界面
         *
         * @param activity  启动当前界面的activity
         * @param parameter 产品二维码参数
         */
        fun start(activity: Activity, parameter: CreatePreOrderParameter) {
            // The parameter goes under "EXTRA_DATA", the same key that orderParameter reads back.
            Intent(activity, PrePaymentDetailActivity::class.java)
                .wrap()
                .apply { putExtraValue("EXTRA_DATA", parameter) }
                .start(activity)
        }
    }
}
