/*
 * Turns one page of server results into the list state used by loading screens, keeping paging
 * counters alongside.
 */
package com.altavan.mall.model.rep

import unnamed.ListData

//分页包装类
data class BaseListWrap<T>(
    val list: List<T>,
    val pageNum: Int,
    val pageSize: Int,
    val total: Int,
    val totalPage: Int
) {
    /**
     * A refresh is treated as the first page, and the empty-list flag can only be set on a
     * refresh.
     */
    fun buildListData(isRefresh: Boolean): ListData<T> {
        return ListData(
            isSucc = true,
            isRefresh = isRefresh,
            isFirstPage = isRefresh,
            hasMore = hasMore(),
            isEmptyList = isRefresh && isEmpty(),
            dataList = list.toMutableList()
        )
    }

    fun isEmpty(): Boolean {
        return list.isEmpty()
    }

    /**
     * Paging continues while a page has items, whatever total or totalPage say, so loading stops
     * at the first empty page.
     */
    fun hasMore(): Boolean {
        return list.isNotEmpty()
    }
}
