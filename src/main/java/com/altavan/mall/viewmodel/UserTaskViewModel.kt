package com.altavan.mall.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.altavan.mall.model.rep.RepUserTask
import unnamed.MallApi

/**
 * The user's current coin task, shared by the screens whose actions complete it.
 */
class UserTaskViewModel(private val mallApi: MallApi, private val application: Application) : BaseViewModel() {

    val currentTaskLiveData = MutableLiveData<RepUserTask>()

    /**
     * Loads the task once; refresh loads it again.
     */
    @JvmOverloads
    fun loadUserCurrentTask(refresh: Boolean = false) {
        if (!refresh && currentTaskLiveData.value != null) return
        launch({ mallApi.getUserCurrentTask() }, { currentTaskLiveData.value = it })
    }

    /**
     * An action that may finish the task was done: its state is loaded again.
     */
    fun refreshTaskState() = loadUserCurrentTask(true)
}
