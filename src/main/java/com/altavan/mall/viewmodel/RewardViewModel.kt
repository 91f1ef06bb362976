/*
 * Loads a paged list of rewards and claims them. Claiming follows one of two paths chosen by gift
 * type: a GIFT_TYPE_AK gift is claimed directly by id and reported in `giftState`. Any other gift
 * opens the address input screen instead. The overload taking an `OrderAddress` submits that
 * address together with the gift and reports the result in `addressOrderState`.
 */
package com.altavan.mall.viewmodel

import android.app.Activity

import androidx.lifecycle.MutableLiveData

import com.altavan.mall.model.rep.BayOrderResult
import com.altavan.mall.model.rep.OrderAddress
import com.altavan.mall.model.rep.RepReward
import com.altavan.mall.model.rep.ResultState
import com.altavan.mall.ui.InputAddressActivity
import unnamed.LoadResult
import unnamed.RewardRepository

class RewardViewModel(private val rewardRepository: RewardRepository) : BaseViewModel() {


    /////////////////////////// 奖励列表 ///////////////////////////
    var orderListState = MutableLiveData<LoadResult<List<RepReward>>>()

    /**
     * 奖励大类
     */
    fun getOrderList(requestPage: Int) {
        launch({
            rewardRepository.loadOrderList(requestPage)
        }, {
            // Only the `list` of the response reaches the view, and each page replaces the
            // previous value.
            orderListState.value = LoadResult(data = it.list)
        }, {
            orderListState.value = LoadResult(false, message = it.errorMsg)
        })
    }
    /**
     * 获取礼品
     */
    var giftState = MutableLiveData<ResultState<Any>>()

    fun userReceivedGift(activity: Activity, gift: RepReward) {
        // This check decides whether the gift needs a delivery address.
        if (gift.giftType == RepReward.GIFT_TYPE_AK) {
            launchWithState({
                rewardRepository.receiveGift(gift.ocSignGiftConfigId)
            }, giftState, true)
        } else {
            // This branch sets no state, so `giftState` keeps its previous value.
            InputAddressActivity.startForReward(activity, gift)
        }
    }

    var addressOrderState = MutableLiveData<ResultState<BayOrderResult>>()

    /**
     * 提交地址信息
     */
    fun userReceivedGift(address: OrderAddress, gift: RepReward) {
        launchWithState({
            rewardRepository.submitAddress(address, gift)
        }, addressOrderState, true)
    }


}
