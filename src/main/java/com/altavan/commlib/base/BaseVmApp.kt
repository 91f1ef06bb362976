/*
 * Makes the application itself a ViewModelStoreOwner. ViewModels obtained through
 * createViewModelProvider live in one store, created in onCreate and shared by every caller for
 * the life of the process. They are built by an AndroidViewModelFactory that is created lazily on
 * first use.
 */
package com.altavan.commlib.base

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.multidex.MultiDexApplication

open class BaseVmApp : MultiDexApplication(), ViewModelStoreOwner {

    lateinit var mAppViewModelStore: ViewModelStore
    @JvmField
    var factory: ViewModelProvider.Factory? = null

    fun getFactory(): ViewModelProvider.Factory {
        if (factory == null) {
            factory = ViewModelProvider.AndroidViewModelFactory.getInstance(this)
        }
        return factory as ViewModelProvider.Factory
    }

    fun createViewModelProvider(): ViewModelProvider {
        return ViewModelProvider(this, getFactory())
    }

    /**
     * Reading this before onCreate runs throws, because the lateinit store has not been assigned
     * yet.
     */
    override val viewModelStore: ViewModelStore
        get() = mAppViewModelStore

    override fun onCreate() {
        super.onCreate()
        mAppViewModelStore = ViewModelStore()
    }
}
