/*
 * Shows a paged, sectioned list of audit notices with pull-to-refresh and a back button. initViews
 * binds the views and attaches the adapter. The refresh gesture and startRefreshing both call
 * requestLoad(true), while load-more calls requestLoad(false) until the view model's loadMoreEnd
 * flag is set. Each request subscribes a NoticeLoadObserver that gets the refresh layout and
 * adapter.
 */
package com.altavan.community.ui.notice

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.altavan.commlib.widget.alpha.AlphaImageButton
import com.altavan.community.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import unnamed.LoadMoreFooter
import unnamed.RxUtils

class AuditNoticeListActivity : Hilt_AuditNoticeListActivity() {

    private lateinit var notice_list: RecyclerView

    private lateinit var refreshlayout: SwipeRefreshLayout

    private lateinit var btn_back: AlphaImageButton

    val viewModel by viewModels<NoticeViewModel>()

    /**
     * Built lazily on first use in initViews, after notice_list has been found, because the
     * load-more setup passes that RecyclerView; reading mAdapter earlier would touch an
     * uninitialized lateinit property.
     */
    val mAdapter by lazy {
        AuditNoticeAdapter(R.layout.item_system_notice_list, R.layout.item_notice_title,
                emptyList()).apply {
            setOnItemClickListener { _, _, _ -> }

            // Loads the next page unless the view model reports that the list is complete
            setOnLoadMoreListener({
                if (viewModel.loadMoreEnd) {
                    loadMoreEnd()
                } else {
                    requestLoad(false)
                }
            }, notice_list)
            setLoadMoreView(LoadMoreFooter())
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AuditNoticeListActivity::class.java))
        }
    }

    override fun initViews() {
        notice_list = findViewById(R.id.notice_list)
        refreshlayout = findViewById(R.id.refreshlayout)
        btn_back = findViewById(R.id.btn_back)

        notice_list.adapter = mAdapter

        refreshlayout.setOnRefreshListener {
            requestLoad(true)
        }

        btn_back.setOnClickListener {
            finish()
        }
    }

    // Loads a page of notices; disposed automatically when the activity is destroyed
    private fun requestLoad(clear: Boolean) {
        // applySchedulers wraps the view model's stream before AutoDispose ties the subscription
        // to ON_DESTROY, and the same clear flag goes to both the request and the observer.
        RxUtils.applySchedulers(viewModel.getAuditNoticeList(this, clear))
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(NoticeLoadObserver(clear, this, refreshlayout, mAdapter))
    }

    /**
     * Sets the spinner by hand, since assigning isRefreshing does not fire the refresh listener,
     * then reloads from the start.
     */
    override fun startRefreshing() {
        refreshlayout.isRefreshing = true
        requestLoad(true)
    }

    override fun getLayoutId() = R.layout.activity_audit_notice_list

}
