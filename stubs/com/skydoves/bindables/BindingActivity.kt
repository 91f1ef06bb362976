// Stand-in for com.skydoves.bindables (not served): an activity whose content view is its layout's data binding.
package com.skydoves.bindables

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

abstract class BindingActivity<T : ViewDataBinding> constructor(
    @LayoutRes val contentLayoutId: Int
) : AppCompatActivity() {

    val binding: T by lazy(LazyThreadSafetyMode.NONE) {
        DataBindingUtil.setContentView(this, contentLayoutId)
    }

    init {
        addOnContextAvailableListener { binding.notifyChange() }
    }

    inline fun binding(block: T.() -> Unit): T = binding.apply(block)

    override fun onDestroy() {
        super.onDestroy()
        binding.unbind()
    }
}
