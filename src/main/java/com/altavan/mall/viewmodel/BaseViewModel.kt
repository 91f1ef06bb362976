/*
 * Gives every subclass one lazily created StateHolder of title, flag and message streams.
 */
package com.altavan.mall.viewmodel

import com.altavan.mall.binding.stateCallBack.UnPeekLiveData
import com.skydoves.bindables.BindingViewModel

/**
 * 描述　: ViewModel 基类
 */
abstract class BaseViewModel : BindingViewModel() {
    val states: StateHolder by lazy {
        StateHolder()
    }

    inner class StateHolder {
        /**
         * Each stream is created only when it is first read, so unused streams are never built.
         */
        val titleData: UnPeekLiveData<String> by lazy { UnPeekLiveData<String>() }
        val flagData: UnPeekLiveData<Boolean> by lazy { UnPeekLiveData<Boolean>() }
        val messageData: UnPeekLiveData<String> by lazy { UnPeekLiveData<String>() }
    }
}
