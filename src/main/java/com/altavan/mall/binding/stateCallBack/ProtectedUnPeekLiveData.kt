/*
 * LiveData that delivers each set value at most once per observing key and never replays an
 * already-held value to a newly registered observer. Each observer is keyed by the identity hash
 * of its owner's viewModelStore, and handledFlags records per key whether the current value was
 * delivered. setValue clears every flag, and the wrapped observer sets its flag before forwarding.
 * Null values are dropped unless allowNullValue is true.
 */
package com.altavan.mall.binding.stateCallBack

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Type: ProtectedUnPeekLiveData
 * Desc: 防消息通知事件粘性问题
 */
open class ProtectedUnPeekLiveData<T> : LiveData<T>() {
    /**
     * 是否可以为空
     */
    var allowNullValue = false

    /**
     * 各观察者是否已处理过当前值
     */
    private val handledFlags = HashMap<Int, Boolean>()

    private fun observeInternal(hashCode: Int, owner: LifecycleOwner, observer: Observer<in T>) {
        // A new key starts as handled, so the value already held is not replayed; an existing key
        // keeps its flag.
        if (handledFlags[hashCode] == null) {
            handledFlags[hashCode] = true
        }
        super.observe(owner) { t ->
            if (handledFlags[hashCode]!!) {
                return@observe
            }
            // Marking before forwarding means a later re-dispatch of the same value, such as the
            // owner restarting, is skipped.
            handledFlags[hashCode] = true
            if (t != null || allowNullValue) observer.onChanged(t)
        }
    }

    /**
     * 只能在Activity中观察
     */
    fun observeInActivity(activity: AppCompatActivity, observer: Observer<in T>) {
        observeInternal(System.identityHashCode(activity.viewModelStore), activity, observer)
    }

    /**
     * 可以在Fragment中观察
     */
    fun observeInFragment(fragment: Fragment, observer: Observer<in T>) {
        // Reading viewLifecycleOwner needs the fragment's view to exist, for example from
        // onViewCreated.
        observeInternal(System.identityHashCode(fragment.viewModelStore), fragment.viewLifecycleOwner, observer)
    }

    override fun setValue(value: T?) {
        // A rejected null leaves both the stored value and the flags unchanged.
        if (value != null || allowNullValue) {
            for (flag in handledFlags.entries) {
                flag.setValue(false)
            }
            super.setValue(value)
        }
    }
}
