package com.altavan.mall.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.databinding.ViewDataBinding
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.altavan.mall.viewmodel.BaseViewModel
import com.kingja.loadsir.core.LoadService
import com.skydoves.bindables.BindingFragment
import unnamed.LoadingCallback
import unnamed.register

/**
 * A mall list page: it binds the layout, sets up the views (the refresh layout among them), puts
 * the page states over the refresh layout, observes, then loads.
 */
abstract class BaseFragment<VM : BaseViewModel, T : ViewDataBinding>(@LayoutRes layoutId: Int) : BindingFragment<T>(layoutId) {

    abstract val viewModel: VM
    abstract val name: String

    var mRefreshLayout: SwipeRefreshLayout? = null
    var loadService: LoadService<Any>? = null

    abstract fun setupBinding()
    abstract fun initViews()
    abstract fun observeData()
    abstract fun loadData()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupBinding()
        initViews()
        loadService = mRefreshLayout?.register({
            loadService?.showCallback(LoadingCallback::class.java)
            loadData()
        }, LoadingCallback::class.java)
        observeData()
        loadData()
    }
}
