/*
 * Wraps one page of list results with its paging counters.
 */
package com.altavan.community.bean

data class BaseListWrap<out T>(
    val list: List<T>,
    val pageNum: Int,
    val pageSize: Int,
    val total: Int,
    val totalPage: Int
) {
    val isLoadMoreEnd: Boolean get() {
        // With page size 10, page 3 and 5 items, 10*2+5=25, so a total of 25 ends loading.
        return list.isEmpty() || total == pageSize * (pageNum - 1) + list.size
    }
}
