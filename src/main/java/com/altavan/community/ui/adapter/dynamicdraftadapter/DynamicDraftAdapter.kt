/*
 * Lists saved drafts, handing each one to one of two providers depending on whether it holds a
 * dynamicDraft, and reports to the caller whether every draft is selected. Each provider gets a
 * lambda that calls updateSelectAllState. selectAllItems sets every flag and redraws, while
 * convert passes the selectAll flag to each bound holder.
 */
package com.altavan.community.ui.adapter.dynamicdraftadapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.altavan.community.bean.Draft
import unnamed.DraftItemProvider
import unnamed.DynamicDraftItemProvider

class DynamicDraftAdapter ( selectAllCall: (Boolean) -> Unit):
    MultipleItemRvAdapter<Draft, BaseViewHolder>(null) {

    companion object DynamicDraftCompanion{

    }
    private val selectAllCallback: (Boolean) -> Unit = selectAllCall

    private var selectAll: Boolean = false

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(DynamicDraftItemProvider{
            updateSelectAllState()
        })
        mProviderDelegate.registerProvider(DraftItemProvider {
            updateSelectAllState()
        })
    }

    fun updateSelectAllState(){
        data.forEach {
            if(!it.isSelect){
                selectAllCallback.invoke(false)
                // Stops at the first unselected draft; an empty list falls through and reports
                // true.
                return
            }
        }
        selectAllCallback.invoke(true)
    }

    init {
        // Runs after selectAllCallback is assigned, since Kotlin runs initializers in declaration
        // order.
        finishInitialize()
    }

    override fun convert(helper: BaseViewHolder, item: Draft) {
        helper.setAssociatedObject(selectAll)
        super.convert(helper, item)
    }

    override fun getViewType(t: Draft): Int {
        return if(t.dynamicDraft != null) 1 else 2
    }

    fun getSelectAll():Boolean = selectAll

    fun selectAllItems(isSelectAll: Boolean){
        data.forEach { draft ->
            draft.isSelect = isSelectAll
        }
        notifyDataSetChanged()
    }

    fun setSelectAll(selectAll: Boolean) {
        data.forEach { it.isSelect = false }
        this.selectAll = selectAll
    }
}
