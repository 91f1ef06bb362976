package com.altavan.mall.ui

import android.os.Bundle
import androidx.annotation.LayoutRes
import com.altavan.mall.databinding.ActivitySginInBinding
import com.altavan.mall.viewmodel.SurprisedViewModel
import com.skydoves.bindables.BindingActivity

/**
 * The daily sign-in screen: opening it signs in for today, then shows the sign calendar and the
 * gift boxes.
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
        bindRewardCallbacks()
    }
}
