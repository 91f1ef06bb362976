/*
 * Shows a pull-to-refresh list of system notices below a fixed header row that summarizes audit
 * notices and opens their list. Loading starts two separate requests. One fills the header's text,
 * time and unread badge. The other replaces the adapter's rows and stops the refresh spinner.
 * Tapping a notice first sends a mark-as-read request, then opens its detail URL, with a language
 * parameter added, in one of two web screens chosen by the detail type. initViews must run before
 * loadData, because loading touches the views it binds.
 */
package com.altavan.community.ui.notice

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.arjinmc.recyclerviewdecoration.RecyclerViewLinearItemDecoration
import com.altavan.commlib.base.BaseFragment
import com.altavan.community.R
import com.altavan.community.bean.AuditNoticeGroupInfo
import com.altavan.community.bean.BaseResponse
import com.altavan.community.bean.SystemNoticeBean
import com.altavan.community.event.NoticeUnRedCountEvent
import com.altavan.community.ui.WebActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import me.jessyan.autosize.utils.AutoSizeUtils
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import unnamed.AppNavigator
import com.uber.autodispose.AutoDispose
import unnamed.RxBus
import unnamed.LocaleHelper
import unnamed.ResponseObserver
import unnamed.applySchedulers

@AndroidEntryPoint
class SystemNoticeFragment : Hilt_SystemNoticeFragment() {

    private val viewModel: NoticeViewModel by viewModels()

    @Inject
    lateinit var startModuleActivityManager: AppNavigator

    private lateinit var system_notice_list: RecyclerView
    private lateinit var refreshlayout: SwipeRefreshLayout

    /**
     * The header is inflated from the row layout against the list, so it reads system_notice_list
     * and must not be touched before initViews assigns that field; only its title is set here.
     */
    private val aktoolsView: View by lazy {
        val header = layoutInflater.inflate(R.layout.item_system_notice, system_notice_list, false)
        header.setOnClickListener {
            AuditNoticeListActivity.start(requireContext())
        }
        header.findViewById<TextView>(R.id.system_notice_title).setText(R.string.s_19)
        header
    }

    private val mAdapter: SystemNoticeAdapter by lazy {
        val a = SystemNoticeAdapter(R.layout.item_system_notice)
        // Marking as read happens before the URL check, so notices with no detail path are still
        // marked; if getItem returns null, nothing happens.
        a.setOnItemClickListener { _, _, position ->
            a.getItem(position)?.let { bean ->
                markAsRead(bean, position)
                val url = bean.detailPath
                if (url.isNullOrEmpty()) return@let
                // A URL that already has a query gets the language as an extra parameter, and one
                // without starts a query, e.g. "a?x=1" becomes "a?x=1&language=…" and "a" becomes
                // "a?language=…".
                val urlNew = if (url.contains("?")) {
                    "$url&language=${LocaleHelper.formatLanguage(LocaleHelper.currentLocale())}"
                } else {
                    "$url?language=${LocaleHelper.formatLanguage(LocaleHelper.currentLocale())}"
                }
                // Any type other than "0", "1" or "2" matches no branch and, like "0", opens
                // nothing.
                when (bean.detailPathType) {
                    "2" -> {
                        // The default title is written back onto the bean, so later taps reuse it.
                        if (bean.msgTitle == null) bean.msgTitle = getString(R.string.Warranty_Extension)
                        WebActivity.start(requireContext(), bean.msgTitle!!, urlNew)
                    }
                    "1" -> {
                        if (bean.msgTitle == null) bean.msgTitle = getString(R.string.s_133)
                        startModuleActivityManager.openWeb(requireActivity(), urlNew, bean.msgTitle)
                    }
                    "0" -> {
                        // no detail page to open
                    }
                }
            }
        }
        a
    }

    override fun getLayoutId(): Int = R.layout.activity_notice_system

    override fun getName(): String = "系统通知"

    override fun initViews() {
        system_notice_list = requireView().findViewById(R.id.system_notice_list)
        refreshlayout = requireView().findViewById(R.id.refreshlayout)
        system_notice_list.addItemDecoration(
            RecyclerViewLinearItemDecoration.Builder(requireContext())
                .color(Color.TRANSPARENT)
                .thickness(AutoSizeUtils.mm2px(requireContext(), 10f))
                .firstLineVisible(true)
                .create()
        )
        system_notice_list.adapter = mAdapter
        // The header shifts every row's adapter position by the header count, which markAsRead
        // accounts for.
        mAdapter.addHeaderView(aktoolsView)
        // A swipe reloads only the notice list, not the header summary.
        refreshlayout.setOnRefreshListener {
            loadSystemNotices()
        }
    }

    override fun loadData() {
        // The spinner is turned on by hand because the first load is not started by a swipe; the
        // doFinally in loadSystemNotices turns it off.
        refreshlayout.isRefreshing = true
        loadAuditGroupInfo()
        loadSystemNotices()
    }

    private fun loadAuditGroupInfo() {
        viewModel.getAuditNoticeGroupInfo(requireContext())
            .applySchedulers()
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ResponseObserver<AuditNoticeGroupInfo>() {
                override fun onNext(t: AuditNoticeGroupInfo) {
                    aktoolsView.findViewById<TextView>(R.id.system_notice_text).text = t.content
                    aktoolsView.findViewById<TextView>(R.id.system_notice_time).text = t.relativeTime
                    // The badge is hidden only when the count is exactly the string "0"; any other
                    // value shows it.
                    aktoolsView.findViewById<TextView>(R.id.system_notice_unread).visibility =
                        if (t.unReadCount == "0") View.GONE else View.VISIBLE
                }

                // Errors are ignored, so the header keeps whatever it showed before.
                override fun onErrorMsg(code: Int, message: String?) {}
            })
    }

    private fun loadSystemNotices() {
        viewModel.getSystemNotice(requireContext())
            .applySchedulers()
            .doFinally {
                // doFinally runs on completion, error or disposal, so the spinner stops in each
                // case.
                if (refreshlayout.isRefreshing) refreshlayout.isRefreshing = false
            }
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ResponseObserver<List<SystemNoticeBean>>() {
                override fun onNext(t: List<SystemNoticeBean>) {
                    // Replaces the whole list rather than appending to it.
                    mAdapter.setNewData(t)
                }

                override fun onErrorMsg(code: Int, message: String?) {
                    showMessage(message)
                }
            })
    }

    /**
     * This request is not bound to the lifecycle, so it keeps running after the fragment is
     * destroyed.
     */
    @SuppressLint("AutoDispose")
    private fun markAsRead(bean: SystemNoticeBean, position: Int) {
        viewModel.markNoticeRead(bean.id)
            .applySchedulers()
            .subscribe(object : ResponseObserver<BaseResponse<String>>() {
                override fun onNext(t: BaseResponse<String>) {
                    // The unread-count event is posted only when the server call succeeds.
                    RxBus.getDefault().post(NoticeUnRedCountEvent())
                }

                override fun onStart() {
                    super.onStart()
                    // The read state and redraw happen when the request starts, before any reply,
                    // so the row shows as read even if the call then fails; with one header, list
                    // position 0 is redrawn at adapter position 1.
                    bean.state = "1"
                    // offset by the header view added to the adapter
                    mAdapter.notifyItemChanged(position + mAdapter.getHeaderLayoutCount(), "PLY_LOAD_RED_DOT")
                }

                override fun onErrorMsg(code: Int, message: String?) {}
            })
    }

    companion object
}
