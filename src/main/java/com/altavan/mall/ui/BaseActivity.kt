package com.altavan.mall.ui

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.databinding.ViewDataBinding
import com.altavan.mall.viewmodel.BaseViewModel
import com.skydoves.bindables.BindingActivity

/**
 * A mall screen of one data-bound layout and one view model: it binds the layout, sets up the
 * views, observes the view model, then loads.
 */
abstract class BaseActivity<VM : BaseViewModel>(@LayoutRes layoutId: Int) : BindingActivity<ViewDataBinding>(layoutId) {

    abstract val viewModel: VM

    abstract fun bindLayout()
    abstract fun initView()
    abstract fun observeViewModel()
    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindLayout()
        initView()
        observeViewModel()
        initData()
    }
}
