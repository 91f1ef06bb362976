/*
 * Holds label state for a dynamic: the chosen labels, the user-typed labels, and the system labels
 * fetched from api. addUserLabel rejects text already present in either the system or the user
 * list, then calls addLabel, which appends to both chosen and user lists. Removal drops every
 * entry with matching text from those same two lists. Lists are changed in place and assigned back
 * to their LiveData so observers are notified.
 */
package com.altavan.community.ui.dynamics.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.altavan.community.bean.Label
import com.altavan.community.bean.SystemLabel
import com.altavan.community.bean.UserLabel
import unnamed.ImClient
import unnamed.LoadResult
import unnamed.observeOnMain
import unnamed.subscribeOnIo

class DynamicLabelViewModel(private val api: ImClient) : RxViewModel() {
    val maxLabelCount = 5

    val labels = MutableLiveData(mutableListOf<Label>())

    //系统标签
    val systemLabels = MutableLiveData<LoadResult<List<SystemLabel>>>()

    val userLabels = MutableLiveData(mutableListOf<UserLabel>())//标签Tag集合

    private var loading = false

    fun addLabel(label: Label) {
        // A null list stays null and nothing is added. Otherwise the same list instance is
        // re-posted after the append.
        labels.value = labels.value?.apply {
            add(label)
        }
        userLabels.value = userLabels.value?.apply {
            // Every added label, whatever its type, also adds a UserLabel with the same text.
            add(UserLabel(label.text))
        }
    }

    fun addUserLabel(text: String): Boolean {
        val systemTags: List<String>? = systemLabels.value?.data?.map { it.text }?.toMutableList()//系统标签
        val userTags: List<String>? = userLabels.value?.map { it.text }?.toMutableList() //用户标签
        // Before the system labels have loaded, systemTags is null and this check lets any text
        // through. Example: if "travel" is already a system label, adding "travel" returns false
        // and nothing changes.
        if (systemTags?.contains(text) == true) {
            return false
        }
        if (userTags?.contains(text) == true) {
            return false
        }

        addLabel(UserLabel(text))
        return true
    }

    /**
     * 判断列表中是否已经包含该Label
     */
    fun containsLabel(label: Label): Boolean {
        labels.value?.let {
            for (label1 in it) {
                if (label1.text == label.text)
                    return true
            }
        }

        return false
    }

    /**
     * 加载系统标签
     */
    fun loadSystemLabels() {
        // The flag blocks overlapping requests. doFinally clears it on success, on error and on
        // disposal.
        if (loading) return
        loading = true
        val disposable = api.labelList()
            .subscribeOnIo() //在IO线程中订阅
            .doFinally { loading = false }
            .observeOnMain() //在主线程中订阅
            .subscribe({
                systemLabels.value = LoadResult(data = it.toMutableList())
            }, {
                // On failure, observers get a failed LoadResult carrying the error's localized
                // message instead of data.
                systemLabels.value = LoadResult(false, message = it.localizedMessage)
            })
        addDisposable(disposable)
        // Assigning the current value back re-emits the user labels to observers unchanged.
        userLabels.value = userLabels.value
    }

    /**
     * 从数据源中彻底删除这个label
     */
    fun removeLabelEverywhere(label: Label) {
        labels.value = labels.value?.apply {
            // Matching is by text through TextUtils.equals, so every duplicate with that text is
            // removed, and null texts compare equal.
            removeAll(filter { TextUtils.equals(it.text, label.text) })
        }
        userLabels.value = userLabels.value?.apply {
            removeAll(filter { TextUtils.equals(it.text, label.text) })
        }
    }

    fun deleteLabel(label: Label) {
        removeLabelEverywhere(label)
    }
}
