package com.altavan.mall.ui

import android.os.Bundle
import androidx.annotation.LayoutRes
import com.altavan.mall.databinding.ActivitySginInBinding
import com.altavan.mall.viewmodel.SurprisedViewModel
import com.skydoves.bindables.BindingActivity

/**
 * The daily sign-in screen: it shows the sign calendar and the gift boxes, and opening it signs in
 * for today.
 */
abstract class BaseSignActivity(@LayoutRes layoutId: Int) : BindingActivity<ActivitySginInBinding>(layoutId) {

    abstract fun getViewModel(): SurprisedViewModel
    abstract fun bindLayout()
    abstract fun initRewardList()
    abstract fun observeViewModels()
    abstract fun bindRewardCallbacks()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindLayout()
        initRewardList()
        observeViewModels()
        getViewModel().loadSignData()
        bindRewardCallbacks()
    }
}
