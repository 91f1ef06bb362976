package com.altavan.mall.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.altavan.mall.viewmodel.BaseViewModel
import unnamed.NamedPage

/**
 * Base of CoinDetailTypeFragment: it binds its views, sets them up, then loads lazily, the first
 * time it shows, and refreshes each time it shows again.
 */
abstract class Hilt_CoinDetailTypeFragment(@LayoutRes layoutId: Int) : Fragment(layoutId), NamedPage {

    abstract val viewModel: BaseViewModel

    private var loaded = false

    abstract fun bindViews()
    abstract fun initViews()
    abstract fun onLazyLoad()
    abstract fun onRefresh()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
        initViews()
    }

    override fun onResume() {
        super.onResume()
        if (loaded) onRefresh() else onLazyLoad()
        loaded = true
    }
}
