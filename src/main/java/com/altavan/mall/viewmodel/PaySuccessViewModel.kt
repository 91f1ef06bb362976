/*
 * Requests recommended goods, always passing 1 to getRecommendListData, and posts the result, or
 * the error message with null data, to recommendList as a LoadResult.
 */
package com.altavan.mall.viewmodel

import androidx.lifecycle.MutableLiveData
import com.altavan.mall.model.RecommendGoodsModel
import unnamed.LoadResult
import unnamed.RecommendRepository

class PaySuccessViewModel(private val repository: RecommendRepository) : BaseViewModel() {
    var recommendList = MutableLiveData<LoadResult<RecommendGoodsModel>>()

    fun getRecommendGoodsList(){
        launch({ repository.getRecommendListData( 1) }, success = {
            recommendList.value = LoadResult(isSuccess = true,data = it)
        }, error = {
            recommendList.value = LoadResult(isSuccess = false, data = null, message =  it.errorMsg)
        })
    }
}
