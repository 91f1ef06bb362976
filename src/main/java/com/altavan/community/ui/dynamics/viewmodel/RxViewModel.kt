/*
 * Collects Rx subscriptions passed to addDisposable and disposes every one of them when the
 * ViewModel is cleared.
 */
package com.altavan.community.ui.dynamics.viewmodel

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.Disposable

open class RxViewModel : ViewModel() {
    private val disposables = mutableListOf<Disposable>()

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onCleared() {
        disposables.forEach { it.dispose() }
        super.onCleared()
    }
}
