package com.altavan.mall.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.databinding.ViewDataBinding
import com.altavan.mall.viewmodel.BaseViewModel
import com.kingja.loadsir.core.LoadService
import com.skydoves.bindables.BindingFragment
import unnamed.LoadingCallback
import unnamed.NamedPage
import unnamed.register

/**
 * A mall page of one data-bound layout: it binds the layout, sets up the views, observes, then
 * loads; its content can show the page states.
 */
abstract class BaseFragmentNew<T : ViewDataBinding, VM : BaseViewModel>(@LayoutRes layoutId: Int) :
    BindingFragment<T>(layoutId), NamedPage {

    abstract val viewModel: VM

    val dataBinding: T get() = binding

    var loadService: LoadService<Any>? = null

    abstract fun bindLayout()
    abstract fun initViews()
    abstract fun observeData()
    abstract fun refreshData()

    fun registerLoadService(view: View) {
        loadService = view.register({
            loadService?.showCallback(LoadingCallback::class.java)
            refreshData()
        }, LoadingCallback::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindLayout()
        initViews()
        observeData()
        refreshData()
    }
}
