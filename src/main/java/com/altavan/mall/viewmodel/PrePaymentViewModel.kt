/*
 * Backs an order pre-payment screen: it fetches a mall advice once on creation, loads the
 * pre-order summary for `parameter`, and turns that summary into `prePaymentState` and a fresh
 * `paymentInfo` for the view. `generateOrder` then builds the order request from the loaded
 * summary plus the points currently held in `paymentInfo`, and posts the outcome to `orderState`.
 * It depends on `getOrderInfo` having succeeded first, otherwise product fields go out empty.
 */
package com.altavan.mall.viewmodel

import androidx.lifecycle.MutableLiveData

import com.blankj.utilcode.util.StringUtils
import com.altavan.mall.R
import com.altavan.mall.binding.databind.StringObservableField
import com.altavan.mall.model.CreatePreOrderParameter
import com.altavan.mall.model.PrePaymentModel
import com.altavan.mall.model.rep.BayOrderResult
import com.altavan.mall.model.rep.RepMallAdvice
import com.altavan.mall.model.rep.ResultState
import com.altavan.mall.weight.OrderPaymentView
import unnamed.LoadResult
import unnamed.PrePaymentRepository

class PrePaymentViewModel(private val repPaymentRepository: PrePaymentRepository) : BaseViewModel() {
    //标题
    var title = StringObservableField(StringUtils.getString(R.string.mall_text_17))
    val prePaymentState = MutableLiveData<LoadResult<PrePaymentModel>>()
    var advice: MutableLiveData<RepMallAdvice?> = MutableLiveData(null)
    //创建订单状态
    var orderState = MutableLiveData<ResultState<BayOrderResult>>()
    //支付信息
    var paymentInfo = MutableLiveData(OrderPaymentView.PaymentState())

    /**
     * Must be assigned before `getOrderInfo` runs, because reading an unassigned lateinit property
     * throws.
     */
    lateinit var parameter: CreatePreOrderParameter

    /**
     * Runs once per ViewModel instance, and its result replaces the initial null in `advice`.
     */
    init {
        launch({
            repPaymentRepository.loadAdvice()
        }) {
            advice.value = it
        }
    }

    /**
     * 生成订单
     */
    fun generateOrder(addressId: Long, mark: String?) {
        // Read before the coroutine starts. If the order info has not loaded, this is null, so
        // productId and skuCode are sent as null and quantity as 0.
        val mo = prePaymentState.value?.data
        launchWithState({
            // Points come from the payment view state, so an unset value sends 0.
            val points = paymentInfo.value?.points?.get() ?: 0L
            repPaymentRepository.createOrder(
                addressId,
                points,
                mo?.ocOrderIntegralsProduct?.productId,
                mo?.ocOrderIntegralsProduct?.skuCode,
                mo?.ocOrderIntegralsProduct?.quantity ?: 0,
                1,
                null,
                mark
            )
        }, orderState, true)
    }

    /**
     * 获取订单信息
     */
    fun getOrderInfo() {
        launch({
            repPaymentRepository.loadOrderInfo(parameter)
        }, {
            prePaymentState.value = LoadResult(data = it)
            // A new PaymentState replaces the previous object rather than updating it.
            val state = OrderPaymentView.PaymentState()
            //没有qrCode参数时才设置积分
            if (parameter.qrCode==null){
                state.haveIntegrals = it.haveIntegrals
            }
            state.orderMoneyText = it.ocOrderIntegralsProduct.getOrderMoneyText()
            paymentInfo.value = state
        }, {
            // On failure `prePaymentState` holds only the error message, which leaves
            // `generateOrder` without product data.
            prePaymentState.value = LoadResult(false, message = it.errorMsg)
        })
    }

}
