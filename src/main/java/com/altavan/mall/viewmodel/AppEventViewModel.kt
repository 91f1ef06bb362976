/*
 * Holds two shared event streams, one carrying a Boolean and one carrying an Order.
 */
package com.altavan.mall.viewmodel

import com.altavan.mall.binding.stateCallBack.UnPeekLiveData
import com.altavan.mall.model.rep.Order

class AppEventViewModel : BaseViewModel() {
    val booleanEvent = UnPeekLiveData<Boolean>()
    val orderEvent = UnPeekLiveData<Order>()
}
