/*
 * Confirms order receipt, loads one order's details and loads a paged order list through
 * OrderRepository. Each result goes into its own LiveData as a LoadResult or ListLoadResult, and a
 * failure carries isSuccess false with the error message. pageNumber is the only state kept
 * between calls, and only the list paging uses it.
 */
package com.altavan.mall.viewmodel

import androidx.lifecycle.MutableLiveData
import com.altavan.mall.model.rep.Order
import com.altavan.mall.model.rep.OrderInfo
import com.altavan.mall.model.rep.OrderListInfo
import unnamed.ListLoadResult
import unnamed.LoadResult
import unnamed.OrderRepository

/**
 * 创建一个视图模型类,用于处理与订单相关的业务逻辑
 */
class OrderViewModel(private val repository: OrderRepository) : BaseViewModel() {

    var orderInfoState = MutableLiveData<LoadResult<OrderInfo>>()
    var orderState = MutableLiveData<LoadResult<Order>>()
    var orderListState = MutableLiveData<ListLoadResult<OrderListInfo>>()
    var pageNumber = 1

    /**
     * On success it sets shoppingStatus to 2 on the caller's own order object and then posts that
     * same object to orderState.
     */
    fun confirmReceiveOrder(order: Order) {
        launch({ repository.confirmReceive(order.orderId) }, success = {
            order.shoppingStatus = 2
            orderState.value = LoadResult(data = order)
        }, error = {
            orderState.value = LoadResult(isSuccess = false, message = it.errorMsg)
        }, true)
    }

    fun getOrderInfo(orderId: Long) {
        launch({ repository.getOrderInfo(orderId) }, success = {
            orderInfoState.value = LoadResult(data = it)
        }, error = {
            orderInfoState.value = LoadResult(isSuccess = false, message = it.errorMsg)
        })
    }

    /**
     * pageNumber advances only after a successful load, so a failed page is requested again on the
     * next call. For example, a refresh requests page 1, success leaves pageNumber at 2, and the
     * next non-refresh call requests page 2.
     */
    fun getOrderList(isRefresh: Boolean) {
        if (isRefresh) {
            pageNumber = 1
        }
        launch({
            repository.getOrderList(pageNumber)
        }, {
            pageNumber++
            orderListState.value = it.buildListData(isRefresh)
        }, {
            orderListState.value = ListLoadResult(isSucc = false, it.errorMsg, isRefresh)
        })
    }

}
