/*
 * Base activity pairing data binding with a BaseViewModel. onCreate runs the subclass hooks in a
 * fixed order, then lets the view model's shared state drive a loading dialog and a message
 * dialog. getResources applies AutoSize density conversion on the main thread. initLoadService
 * optionally wraps a view so a reload shows the loading state and reruns initData.
 */
package com.altavan.mall.ui

import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.annotation.LayoutRes
import androidx.databinding.ViewDataBinding

import com.blankj.utilcode.util.ThreadUtils
import com.kingja.loadsir.core.LoadService
import com.altavan.mall.R
import com.altavan.mall.viewmodel.BaseViewModel
import com.skydoves.bindables.BindingActivity

import me.jessyan.autosize.AutoSizeCompat

import unnamed.DialogHelper
import unnamed.LoadSirHelper
import unnamed.LoadingCallback
import unnamed.LoadingDialog
import unnamed.StatusBarHelper

abstract class BaseVMActivity<T : ViewDataBinding, VM : BaseViewModel>(@LayoutRes val layoutId: Int) :
    BindingActivity<T>(layoutId) {

    lateinit var mLoadingDialog: LoadingDialog
    /**
     * Stays null until initLoadService is called.
     */
    var loadService: LoadService<Any>? = null

    /**
     * Read by observeViewModel during onCreate, so a subclass must be able to supply it at that
     * point.
     */
    abstract val viewModel: VM

    abstract fun initView()
    abstract fun initData()
    abstract fun initParams()
    abstract fun initViewModel()

    override fun getResources(): Resources {
        // Off the main thread the resources are returned without density conversion.
        if (ThreadUtils.isMainThread()) {
            AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources())
        }
        return super.getResources()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarHelper.setup(this, 0, Color.BLACK, true)
        super.onCreate(savedInstanceState)

        // initParams runs first so the later hooks can use the parsed parameters. The dialog
        // exists before initView and the observers that show it. Observers are registered before
        // initData starts the first load.
        initParams()
        mLoadingDialog = LoadingDialog(this)
        mLoadingDialog.setCanceledOnTouchOutside(false)
        initViewModel()
        initView()
        observeViewModel()
        initData()
    }

    fun initLoadService(view: View) {
        // On reload: show the loading state again, then reload the data
        loadService =
            LoadSirHelper.register(view, {
                // The callback reads the property at reload time, since the assignment completes
                // only after register returns.
                loadService?.let { LoadSirHelper.showLoading(it) }
                initData()
            }, LoadingCallback::class.java)
    }

    fun observeViewModel() {
        // Any titleData value shows the dialog and any flagData value dismisses it, whatever the
        // value is.
        viewModel.states.titleData.observe(this) { showLoadingDialog(it) }
        viewModel.states.flagData.observe(this) { dismissLoadingDialog() }
        viewModel.states.messageData.observe(this) {
            // Null messages are ignored, so nothing is shown for them.
            it?.let { it1 -> DialogHelper.showMessage(this, it1, R.string.sure, null) }
        }
    }

    fun showLoadingDialog(text: String?) {
        mLoadingDialog.show()
    }

    fun dismissLoadingDialog() {
        mLoadingDialog.dismiss()
    }
}
