package com.altavan.mall.viewmodel

import androidx.lifecycle.MutableLiveData
import com.altavan.mall.model.RecommendGoodsModel
import com.altavan.mall.model.rep.DynamicReward
import com.altavan.mall.model.rep.RepSignData
import com.altavan.mall.model.rep.ResultState
import kotlinx.coroutines.Job
import unnamed.LoadResult
import unnamed.RecommendRepository
import unnamed.SurprisedRepository

/**
 * The mall home and sign-in screens: recommended goods, the sign calendar and today's sign-in.
 */
class SurprisedViewModel(
    private val surprisedRepository: SurprisedRepository,
    private val recommendRepository: RecommendRepository
) : BaseViewModel() {

    val recommendGoodsLiveData = MutableLiveData<LoadResult<RecommendGoodsModel>>()
    val signDataLiveData = MutableLiveData<ResultState<List<RepSignData>>>()
    val todaySignLiveData = MutableLiveData<RepSignData>()
    private var signListJob: Job? = null

    fun getRecommendGoodsList() {
        launch({ recommendRepository.getRecommendListData(1) }, {
            recommendGoodsLiveData.value = LoadResult(data = it)
        }, {
            recommendGoodsLiveData.value = LoadResult(false, message = it.errorMsg)
        })
    }

    fun loadSignData() {
        signListJob = launchWithState({ surprisedRepository.getSignList() }, signDataLiveData, true)
    }

    /**
     * Signs in for today once the calendar being loaded has arrived, so the calendar the sign-in
     * answers with is the one shown last; onReward gets the reward the sign-in earned.
     */
    fun signToday(onReward: (DynamicReward?) -> Unit) {
        launch({ signListJob?.join(); surprisedRepository.signToday() }, {
            signDataLiveData.value = ResultState.onAppSuccess(it.list)
            onReward(it.reward)
        }, {
            signDataLiveData.value = ResultState.onAppError(it)
        }, true)
    }
}
