/*
 * Lists notices grouped under section headers and picks one of three providers for each item:
 * headers get view type 0, notices whose data.type is 1 to 4 get 1, and any other type gets 2.
 */
package com.altavan.community.ui.adapter.dynamicnoticeadapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.altavan.community.bean.DynamicNoticeBean
import unnamed.NoticeDefaultProvider
import unnamed.NoticeHeaderProvider
import unnamed.NoticeMessageProvider
import unnamed.SectionItem

class DynamicNoticeAdapter : MultipleItemRvAdapter<SectionItem<DynamicNoticeBean>, BaseViewHolder>(null) {

    companion object DynamicNoticeCompanion{

    }

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(NoticeHeaderProvider())
        mProviderDelegate.registerProvider(NoticeMessageProvider())
        mProviderDelegate.registerProvider(NoticeDefaultProvider())
    }

    init {
        finishInitialize()
    }

    override fun getViewType(t: SectionItem<DynamicNoticeBean>): Int {
        if(t.isHeader) return 0
        // For example, a notice of type 7 falls to the else branch and becomes view type 2.
        return when(t.data.type){
            1, 2, 3, 4 ->{
                1
            }else -> {
                2
            }
        }
    }
}
