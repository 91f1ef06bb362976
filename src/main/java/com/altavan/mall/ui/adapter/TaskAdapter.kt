package com.altavan.mall.ui.adapter

import com.altavan.mall.R
import com.altavan.mall.model.Task
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.altavan.commlib.widget.stickyheader.StickyHeaderDecoration

/**
 * The coin tasks, each with its group title (newbie or daily), what to do, its coins and its
 * button; a finished task's button is off.
 */
class TaskAdapter : BaseQuickAdapter<Task, BaseViewHolder>(R.layout.item_task), StickyHeaderDecoration.HeaderProvider {
    override fun getHeaderText(position: Int): String? = getItem(position)?.title

    override fun convert(helper: BaseViewHolder, item: Task) {
        val position = data.indexOf(item)
        helper.setGone(R.id.task_group, position == 0 || data[position - 1].type != item.type)
        helper.setText(R.id.task_group, item.title)
        helper.setText(R.id.task_text, item.task.textRes)
        helper.setText(R.id.task_coins, "+${item.task.get}")
        helper.setText(R.id.task_button, item.task.titleRes)
        helper.setEnabled(R.id.task_button, item.task.isFinish != 1)
        helper.addOnClickListener(R.id.task_button)
    }
}
