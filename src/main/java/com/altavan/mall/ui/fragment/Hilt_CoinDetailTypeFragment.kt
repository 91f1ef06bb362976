/*
 * Runs CoinDetailTypeFragment's page lifecycle and its injection. When the view is created, it
 * calls bindViews and then initViews. Each onResume calls onLazyLoad the first time and onRefresh
 * afterwards. Attaching builds the wrapped context once and injects the fragment through the
 * component, which is created lazily under a lock. getContext, the layout inflater and the view
 * model factory all go through that wrapper and component.
 */
package com.altavan.mall.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.altavan.mall.viewmodel.BaseViewModel
import unnamed.CoinDetailTypeFragmentInjector
import unnamed.FragmentComponentHolder
import unnamed.FragmentContextHelper
import unnamed.GeneratedComponentProvider
import unnamed.InjectedViewModelFactories
import unnamed.NamedPage
import unnamed.StateChecks
import dagger.hilt.internal.UnsafeCasts

/**
 * Base of CoinDetailTypeFragment: it binds its views, sets them up, then loads lazily, the first
 * time it shows, and refreshes each time it shows again. It wraps its context with the component
 * holder, hands itself to the component once attached, and makes its view models through the
 * component.
 */
abstract class Hilt_CoinDetailTypeFragment(@LayoutRes layoutId: Int) : Fragment(layoutId), NamedPage, GeneratedComponentProvider {

    abstract val viewModel: BaseViewModel

    /**
     * Kept for the fragment's whole life, not per view. When the view is recreated, bindViews and
     * initViews run again, but onResume then calls onRefresh, not onLazyLoad.
     */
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
        // The first resume loads, and every later resume refreshes. loaded becomes true only after
        // the call returns.
        if (loaded) onRefresh() else onLazyLoad()
        loaded = true
    }

    /**
     * Volatile, so the unlocked read in getComponentManager sees a holder another thread set under
     * componentLock.
     */
    @Volatile
    private var componentManager: FragmentComponentHolder? = null

    private val componentLock = Any()

    /**
     * Set before the injection call, so only the first attach injects.
     */
    private var injected = false

    private var contextWrapper: ContextWrapper? = null
    private var contextInitialized = false

    // Create context wrapper
    private fun initContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentHolder.createContextWrapper(super.getContext(), this)
            contextInitialized = FragmentContextHelper.isHiltAttached(super.getContext())
        }
    }

    override fun getContext(): Context? {
        // Before the first attach this returns null. Once contextInitialized is true, the wrapper
        // comes back even if the base context is null.
        if (super.getContext() == null && !contextInitialized) {
            return null
        }

        initContext()
        return contextWrapper
    }

    @CallSuper
    @MainThread
    @Deprecated("Deprecated in Java")
    override fun onAttach(activity: Activity) {
        @Suppress("DEPRECATION")
        super.onAttach(activity)
        // Uses reference equality: a wrapper from an earlier attach must hold this exact activity.
        StateChecks.checkState(contextWrapper == null || FragmentComponentHolder.getActivityFromWrapper(contextWrapper) === activity, "onAttach called multiple times with different Context! " + "Hilt Fragments should not be retained.")

        initContext()
        injectFragment()
    }

    @CallSuper
    override fun onAttach(context: Context) {
        super.onAttach(context)

        initContext()
        // The AndroidX onAttach(Context) can call onAttach(Activity), so this code may run twice
        // in one attach. initContext's null check and the injected flag make the repeat a no-op.
        injectFragment()
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        // Clones the inflater over the context from createInflaterContext, so inflated views get
        // that context.
        return inflater.cloneInContext(FragmentComponentHolder.createInflaterContext(inflater, this))
    }

    final override fun generatedComponent(): Any = getComponentManager().generatedComponent()

    fun getComponentManager(): FragmentComponentHolder {
        if (componentManager == null) {
            synchronized(componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager()
                }
            }
        }
        // The double check above has assigned the holder by this point, so the non-null assertion
        // holds.
        return componentManager!!
    }

    open fun createComponentManager(): FragmentComponentHolder = FragmentComponentHolder(this)

    open fun injectFragment() {
        // One-shot: the component receives this fragment only on the first attach.
        if (!injected) {
            injected = true
            (generatedComponent() as CoinDetailTypeFragmentInjector).injectIntoCoinDetailTypeFragment(UnsafeCasts.unsafeCast(this))
        }
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = InjectedViewModelFactories.createFragmentFactory(this, super.defaultViewModelProviderFactory)
}
