/*
 * Loads notice data from the remote data source and turns server timestamps into relative-time
 * text. The audit list and the dynamic-notice list are paged: refresh restarts at page 1,
 * load-more advances the page and steps back if the request fails, and each page response sets
 * loadMoreEnd. Each list item is wrapped, and a date header is inserted whenever an item's
 * relative-time key differs from the previous item's. One page counter and one lastDateKey serve
 * both lists.
 */
package com.altavan.community.ui.notice

import android.content.Context
import android.text.format.DateUtils
import androidx.lifecycle.ViewModel
import com.altavan.community.bean.AuditNoticeBean
import com.altavan.community.bean.AuditNoticeGroupInfo
import com.altavan.community.bean.DynamicBean
import com.altavan.community.bean.DynamicNoticeBean
import com.altavan.community.bean.SystemNoticeBean
import io.reactivex.Observable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import unnamed.SectionItem as ListItem
import unnamed.RemoteDataSource
import unnamed.handleResponse

class NoticeViewModel(private val remoteDataSource: RemoteDataSource) : ViewModel() {
    private var pageIndex: Int = 1
    private val pageSize = 10
    var loadMoreEnd: Boolean = false

    /**
     * Built on first use. The pattern needs a literal 'T', milliseconds written as ".000", and a
     * numeric zone such as +0800.
     */
    private val dateFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000Z", Locale.getDefault())
    }

    /**
     * The result is relative to the current time, such as "2 hours ago".
     */
    private fun formatRelativeTime(time: Long): String {
        return DateUtils.getRelativeTimeSpanString(time).toString()
    }

    private fun parseDateString(dateString: String?): String {
        // A blank time gives the text for epoch 0, so all blank items share one key and one
        // header.
        if (dateString.isNullOrBlank())
            return formatRelativeTime(0L)
        val cal = Calendar.getInstance()
        // A string that does not match throws ParseException; inside map this reaches the
        // subscriber as an error.
        cal.time = dateFormat.parse(dateString!!)
        return formatRelativeTime(cal.timeInMillis)
    }

    fun getAuditNoticeGroupInfo(context: Context): Observable<AuditNoticeGroupInfo> {
        return remoteDataSource.getAuditNoticeGroupInfo(context).handleResponse().doOnNext {
            try {
                // If parsing fails, relativeTime is set to an empty string and the item is still
                // emitted.
                it.relativeTime = formatRelativeTime(dateFormat.parse(it.lastPushTime).time)
            } catch (e: Exception) {
                it.relativeTime = ""
            }
        }
    }

    // 分组用的上一个日期，审核与通知动态列表共用
    var lastDateKey = ""

    // 审核：获取列表
    fun getAuditNoticeList(context: Context, refresh: Boolean): Observable<List<ListItem<AuditNoticeBean>>> {
        // Clearing the key makes the first item of a fresh list always get a header.
        if (refresh) {
            pageIndex = 1
            lastDateKey = ""
        } else
            pageIndex++
        return remoteDataSource.getAuditNoticeList(context, pageIndex, pageSize)
            .doOnError { if (!refresh) pageIndex-- }
            .doOnNext { loadMoreEnd = it.data.isLoadMoreEnd }
            .map { res ->
                val finalList = mutableListOf<ListItem<AuditNoticeBean>>()
                res.data.list.forEachIndexed { index, item ->
                    item.msgPushTime
                    val key = parseDateString(item.msgPushTime)
                    // The key carries over from the previous page. For example, if page 1 ends on
                    // "Yesterday" and page 2 starts on "Yesterday", no second header is added.
                    if (lastDateKey != key) {
                        lastDateKey = key
                        finalList.add(AuditDateHeaderItem(lastDateKey))
                    }
                    finalList.add(AuditNoticeItem(item))
                }
                finalList
            }
    }


    fun getDynamicBean(dynamicId: String): Observable<DynamicBean> {
        return remoteDataSource.getDynamicById(dynamicId).handleResponse()
    }

    // 系统通知列表
    fun getSystemNotice(context: Context): Observable<List<SystemNoticeBean>> {
        return remoteDataSource.getSystemNotice(context).handleResponse().doOnNext {
            it.forEach {
                // Items with no pullTime keep their existing relativeTime.
                if (!it.pullTime.isNullOrEmpty()) {
                    it.relativeTime = formatRelativeTime(dateFormat.parse(it.pullTime).time)
                }
            }
        }
    }

    // 获取通知动态列表
    fun getUserDynamicNotice(refresh: Boolean): Observable<List<ListItem<DynamicNoticeBean>>> {
        if (refresh) {
            pageIndex = 1
            lastDateKey = ""
        } else
            pageIndex++
        return remoteDataSource.getUserDynamicNotice(pageIndex, pageSize)
            .doOnError { if (!refresh) pageIndex-- }
            .doOnNext { loadMoreEnd = it.data.isLoadMoreEnd }
            .map { res ->
                val finalList = mutableListOf<ListItem<DynamicNoticeBean>>()
                // Groups items by createTime, the same way audit items are grouped by push time.
                res.data.list.forEachIndexed { index, item ->
                    val key = parseDateString(item.createTime)
                    if (lastDateKey != key) {
                        lastDateKey = key
                        finalList.add(DynamicDateHeaderItem(lastDateKey))
                    }
                    finalList.add(DynamicNoticeItem(item))
                }
                finalList
            }
    }

    //通知已读
    fun markNoticeRead(msgId: String) =
        remoteDataSource.setNoticeRead(msgId)
}
