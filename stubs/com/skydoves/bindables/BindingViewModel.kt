// Stand-in for com.skydoves.bindables (not served): a ViewModel that data binding can observe.
package com.skydoves.bindables

import androidx.databinding.Observable
import androidx.databinding.PropertyChangeRegistry
import androidx.lifecycle.ViewModel

abstract class BindingViewModel : ViewModel(), Observable {

    private val propertyCallbacks: PropertyChangeRegistry by lazy { PropertyChangeRegistry() }

    override fun addOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        propertyCallbacks.add(callback)
    }

    override fun removeOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        propertyCallbacks.remove(callback)
    }

    /**
     * Only BR ids here; the library also takes a Kotlin property and finds its id.
     */
    fun notifyPropertyChanged(bindingId: Int) {
        propertyCallbacks.notifyCallbacks(this, bindingId, null)
    }

    fun notifyAllPropertiesChanged() {
        propertyCallbacks.notifyCallbacks(this, 0, null)
    }
}
