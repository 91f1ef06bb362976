/*
 * Widens setValue and postValue to public and picks the observe call by owner type.
 */
package com.altavan.mall.binding.stateCallBack

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

/**
 * ProtectedUnPeekLiveData that anyone may set.
 */
open class UnPeekLiveData<T> : ProtectedUnPeekLiveData<T>() {

    public override fun setValue(value: T?) {
        super.setValue(value)
    }

    public override fun postValue(value: T?) {
        super.postValue(value)
    }

    fun observeEvent(owner: LifecycleOwner, observer: Observer<in T>) {
        // Activities and fragments go to their own observe helpers; any other owner falls back to
        // plain observe.
        when (owner) {
            is AppCompatActivity -> observeInActivity(owner, observer)
            is Fragment -> observeInFragment(owner, observer)
            else -> observe(owner, observer)
        }
    }
}
