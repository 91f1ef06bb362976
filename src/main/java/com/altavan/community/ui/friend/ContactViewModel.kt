/*
 * Reads the contacts on an IO thread and posts them to LiveData on the main thread.
 */
package com.altavan.community.ui.friend

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.altavan.community.bean.Contact
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import unnamed.ContactLoader

/**
 * The phone's contacts, read off the main thread.
 */
class ContactViewModel(private val context: Context) : ViewModel() {

    val contacts = MutableLiveData<List<Contact>>()
    private val disposables = CompositeDisposable()

    fun loadContacts() {
        // Any error, including a null result from the loader, which RxJava 2's fromCallable
        // rejects, posts an empty list instead.
        disposables.add(Observable.fromCallable { ContactLoader.loadContacts(context) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ contacts.value = it }, { contacts.value = emptyList() }))
    }

    override fun onCleared() {
        // Drops a pending load, so nothing is posted after clearing.
        disposables.clear()
    }
}
