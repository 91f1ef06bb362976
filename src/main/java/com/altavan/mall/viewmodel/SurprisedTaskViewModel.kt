/*
 * Loads the task list through the repository and turns each outcome into a LoadResult for
 * observers.
 */
package com.altavan.mall.viewmodel

import androidx.lifecycle.MutableLiveData
import com.altavan.mall.model.rep.RepTask
import unnamed.LoadResult
import unnamed.SurprisedTaskRepository

/**
 * The coin task dialog: the user's personal and daily tasks.
 */
class SurprisedTaskViewModel(private val repository: SurprisedTaskRepository) : BaseViewModel() {

    val taskLiveData = MutableLiveData<LoadResult<RepTask>>()

    fun loadData() {
        // Uses launch without a loading dialog. Failures post a LoadResult with false and the
        // error message.
        launch({ repository.getTaskList() }, {
            taskLiveData.value = LoadResult(data = it)
        }, {
            taskLiveData.value = LoadResult(false, message = it.errorMsg)
        })
    }
}
