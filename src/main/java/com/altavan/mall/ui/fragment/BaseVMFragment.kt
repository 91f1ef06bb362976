/*
 * Base fragment that ties a data-bound layout to a view model and a shared loading dialog.
 * onViewCreated runs a fixed order: bindLifecycle, dialog creation, observeData, initViews, the
 * view-model state observers, then loadData. Title events from the view model show the dialog, and
 * flag events dismiss it. Subclasses can also register a LoadSir service whose retry action
 * reloads data.
 */
package com.altavan.mall.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.databinding.ViewDataBinding
import com.kingja.loadsir.core.LoadService
import com.altavan.mall.viewmodel.BaseViewModel
import com.skydoves.bindables.BindingFragment
import unnamed.LoadSirUtil
import unnamed.LoadingCallback
import unnamed.LoadingDialog
import unnamed.NamedPage

abstract class BaseVMFragment<T : ViewDataBinding,VM :BaseViewModel>(@LayoutRes val layoutId : Int) : BindingFragment<T>(layoutId), NamedPage {

    abstract fun observeData()
    abstract fun initViews()
    abstract fun bindLifecycle()
    abstract fun loadData()
    abstract val viewModel : VM


    private fun observeViewModel() {
        viewModel.states.titleData.observeEvent(this) {
            showLoading(it)
        }
        viewModel.states.flagData.observeEvent(this) {
            hideLoading()
        }
    }

    /**
     * The message is not passed on; the dialog is shown as it is.
     */
    fun showLoading(message: String?) {
        mLoadingDialog.show()
    }
    /**
     * Created in onViewCreated, so calling showLoading or hideLoading before then throws because
     * the property is not yet initialized.
     */
    lateinit var mLoadingDialog: LoadingDialog

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindLifecycle()
        mLoadingDialog = LoadingDialog(requireContext())
        mLoadingDialog.setCanceledOnTouchOutside(false)
        observeData()
        initViews()
        observeViewModel()
        loadData()
    }

    fun hideLoading() {
        mLoadingDialog.dismiss()
    }


    /**
     * Stays null until initLoadService runs, so callers of getLoadService must handle null.
     */
    private var loadService: LoadService<Any>? = null

    fun getLoadService(): LoadService<Any>? = loadService

    // Registers the view with LoadSir; retrying shows the content again and reloads the data.
    fun initLoadService(view: View) {
        loadService = LoadSirUtil.register(view, {
            loadService?.let {
                LoadSirUtil.showSuccess(it)
            }
           loadData()
        }, LoadingCallback::class.java)
    }
}
