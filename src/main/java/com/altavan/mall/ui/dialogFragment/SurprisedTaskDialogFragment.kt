/*
 * Fetches personal and daily task lists through the view model, shows them in a recycler list
 * grouped under sticky headers, and on a task's button calls the navigator's openMain with an
 * index picked by the task's action. Once the activity is created, views are looked up, the
 * adapter and header decoration are attached, a load/retry wrapper is registered around the
 * content area, and loading starts. Each result either shows success and rebuilds the list, or
 * shows the error state. Retry shows loading and loads again.
 */
package com.altavan.mall.ui.dialogFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.kingja.loadsir.core.LoadService
import com.altavan.commlib.widget.alpha.AlphaImageButton
import com.altavan.commlib.widget.stickyheader.StickyHeaderDecoration
import com.altavan.mall.R
import com.altavan.mall.model.Task
import com.altavan.mall.model.rep.RepDailyTask
import com.altavan.mall.ui.adapter.TaskAdapter
import com.altavan.mall.viewmodel.SurprisedTaskViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import me.jessyan.autosize.utils.AutoSizeUtils
import unnamed.AppNavigator
import unnamed.LoadingCallback
import unnamed.bind
import unnamed.registerLoadSir
import unnamed.showError
import unnamed.showLoading

@AndroidEntryPoint
class SurprisedTaskDialogFragment : Hilt_SurprisedTaskDialogFragment() {
    @Inject
    lateinit var startModuleActivityManager: AppNavigator

    val viewModel by viewModels<SurprisedTaskViewModel>()

    var loadService: LoadService<Any>? = null

    /**
     * Lazy, so one adapter serves both the list and the sticky header decoration. A child click
     * looks up the item at that position and passes its task, which may be null, to
     * handleTaskAction.
     */
    val taskAdapter: TaskAdapter by lazy {
        TaskAdapter().apply {
            setOnItemChildClickListener { _, _, position ->
                val item = this.getItem(position)
                handleTaskAction(item?.task)
            }
        }
    }

    private fun loadTasks() {
        // Observes with this fragment as lifecycle owner, then asks the view model to load, so
        // results arrive through this observer.
        viewModel.taskLiveData.observe(this) { dt ->
            if (dt.isSuccess) {
                loadService?.showSuccess()
                showTasks(dt.data?.personTask, dt.data?.everyDayTask)
            } else {
                // loadService is null until registerLoadSir returns, so an error before then
                // changes no visible state.
                loadService?.let {
                    it.showError(dt.message)
                }
            }
        }
        viewModel.loadData()
    }

    lateinit var novice_list: RecyclerView
    lateinit var btn_close: AlphaImageButton
    lateinit var content_layout: LinearLayout

    override fun getDialogSize(): IntArray {
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        // Height is 447 in AutoSize's mm unit, converted to pixels for this context.
        val height = AutoSizeUtils.mm2px(requireContext(), 447f)
        return intArrayOf(width, height)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // requireView works here because onCreateView has already inflated the layout.
        novice_list = requireView().findViewById(R.id.novice_list)
        btn_close = requireView().findViewById(R.id.btn_close)
        content_layout = requireView().findViewById(R.id.content_layout)
        novice_list.bind(taskAdapter)
        novice_list.addItemDecoration(StickyHeaderDecoration(taskAdapter))

        btn_close.setOnClickListener { dismissAllowingStateLoss() }

        loadService = registerLoadSir(
            content_layout, {
                loadService?.showLoading()
                loadTasks()
            }, LoadingCallback::class.java
        )
        loadTasks()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_surprised_task, container, false)
    }

    /**
     * Personal tasks come first with type 1, then daily tasks with type 2, and each row carries
     * its group's header string. For example, personal tasks of types 19 and 99 plus a daily task
     * of type 13 give two rows: 19 under the first header and 13 under the second, since 99 is
     * rejected. Null lists add nothing, and an empty result still replaces the adapter data.
     */
    fun showTasks(personTask: List<RepDailyTask>?, everyDayTask: List<RepDailyTask>?) {
        val tasks = mutableListOf<Task>()
        personTask?.forEach {
            val task = bindTaskStrings(it)
            if (task != null) {
                val taskType = 1L
                val groupName = getString(R.string.mall_text_85)
                tasks.add(Task(taskType, groupName, task))
            }

        }
        everyDayTask?.forEach {
            val task = bindTaskStrings(it)
            if (task != null) {
                val taskType = 2L
                val groupName = getString(R.string.mall_text_86)
                tasks.add(Task(taskType, groupName, task))
            }
        }
        taskAdapter.setNewData(tasks)
    }

    // 按任务类型设置文案和按钮标题，不支持的类型返回 null
    fun bindTaskStrings(task: RepDailyTask): RepDailyTask? {
        // Mutates the passed task in place and returns that same object. Types 2 and 11 share one
        // text and title pair, and so do 19 and 23.
        when (task.type) {
            2, 11 -> {
                task.textRes = R.string.mall_text_91
                task.titleRes = R.string.mall_text_96
            }

            19 -> {
                task.textRes = R.string.mall_text_87
                task.titleRes = R.string.mall_text_94
            }

            20 -> {
                task.textRes = R.string.mall_text_92
                task.titleRes = R.string.mall_text_98
            }

            13 -> {
                task.textRes = R.string.mall_text_88
                task.titleRes = R.string.mall_text_95
            }

            21 -> {
                task.textRes = R.string.mall_text_90
                task.titleRes = R.string.mall_text_99
            }

            15 -> {
                task.textRes = R.string.mall_text_89
                task.titleRes = R.string.mall_text_97
            }

            22 -> {
                task.textRes = R.string.mall_text_93
                task.titleRes = R.string.mall_text_100
            }

            36 -> {
                task.textRes = R.string.mall_text_120
                task.titleRes = R.string.mall_text_122
            }

            23 -> {
                task.textRes = R.string.mall_text_87
                task.titleRes = R.string.mall_text_94
            }

            38 -> {
                task.textRes = R.string.mall_text_119
                task.titleRes = R.string.coin_detail_text_38
            }

            26 -> {
                task.textRes = R.string.mall_text_123
                task.titleRes = R.string.mall_text_167
            }


            else -> {
                return null
            }
        }
        return task
    }

    fun handleTaskAction(task: RepDailyTask?) {
        if (task != null) {
            // Action 1 opens index 4. Actions 2 and 3 both open index 0. A null task or any other
            // action only closes the dialog.
            if (task.action == 1) {
                startModuleActivityManager.openMain(
                    requireContext(), 4
                )
            } else if (task.action == 2) {
                startModuleActivityManager.openMain(requireContext(), 0)
            } else if (task.action == 3) {
                startModuleActivityManager.openMain(
                    requireContext(), 0
                )
            }
        }

        // Runs in every case, and allowing state loss lets the dialog close even after state has
        // been saved.
        dismissAllowingStateLoss()
    }

    companion object
}
