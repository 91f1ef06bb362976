// Stand-in for com.skydoves.bindables (not served): a fragment whose view is its layout's data binding.
package com.skydoves.bindables

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment

abstract class BindingFragment<T : ViewDataBinding> constructor(
    @LayoutRes val contentLayoutId: Int
) : Fragment() {

    private var _binding: T? = null

    val binding: T
        get() = checkNotNull(_binding) { "Fragment $this binding cannot be accessed before onCreateView() or after onDestroyView()" }

    inline fun binding(block: T.() -> Unit): T = binding.apply(block)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = DataBindingUtil.inflate(inflater, contentLayoutId, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding?.unbind()
        _binding = null
    }
}
