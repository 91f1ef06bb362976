/*
 * Shows a paged user list from FansOrFollowListViewModel. initView reads the extras and wires the
 * list before initData loads page one, so type and userId are set for every request.
 * Pull-to-refresh reloads page one, and reaching the end asks for the next page. A follow tap goes
 * through the view model, which rewrites the item's status, and then only that row is redrawn.
 * Requests are bound to this activity's lifecycle through autoDispose.
 */
package com.altavan.community.ui.personal.fans

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.altavan.community.R
import com.altavan.community.base.CommunityBaseActivity
import com.altavan.community.bean.BaseResponse
import com.altavan.community.bean.FansBean
import com.altavan.community.ui.personal.PersonalInfoActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.uber.autodispose.android.lifecycle.autoDispose
import dagger.hilt.android.AndroidEntryPoint
import unnamed.ListLoadObserver
import unnamed.ResponseObserver
import unnamed.applySchedulers
import unnamed.load

/**
 * A user's fans (type 1) or follows (type 2): each opens its personal page, and can be followed or
 * unfollowed from the list.
 */
@AndroidEntryPoint
class FansOrFollowListActivity : Hilt_FansOrFollowListActivity() {

    companion object {
        private const val KEY_TYPE = "KEY_TYPE"
        private const val KEY_USER_ID = "KEY_USER_ID"

        /**
         * userId may be null; it is put in the intent and later passed to the request as is.
         */
        fun start(context: Context, type: Int, userId: String?) {
            context.startActivity(
                Intent(context, FansOrFollowListActivity::class.java)
                    .putExtra(KEY_TYPE, type)
                    .putExtra(KEY_USER_ID, userId)
            )
        }
    }

    private val viewModel by viewModels<FansOrFollowListViewModel>()
    private var type = 1
    private var userId: String? = null
    private lateinit var rvList: RecyclerView
    private lateinit var refreshLayout: SwipeRefreshLayout

    private val adapter = object : BaseQuickAdapter<FansBean, BaseViewHolder>(R.layout.item_fans) {
        // Status "1" shows the button selected with the followed text; any other value shows it
        // unselected with the follow text. The button is hidden when followAvailable is false.
        override fun convert(helper: BaseViewHolder, item: FansBean) {
            helper.setText(R.id.tv_nickname, item.name)
                .load(R.id.iv_avatar, item.headImg, R.drawable.default_round_avatar)
                .setVisible(R.id.tv_follow, item.followAvailable)
                .setSelected(R.id.tv_follow, item.status == "1")
                .setText(R.id.tv_follow, if (item.status == "1") R.string.personal_followed else R.string.personal_follow)
                .addOnClickListener(R.id.tv_follow)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_fans_or_follow_list

    override fun initView() {
        type = intent.getIntExtra(KEY_TYPE, 1)
        userId = intent.getStringExtra(KEY_USER_ID)
        findViewById<TextView>(R.id.tv_title).setText(if (type == 1) R.string.personal_fans else R.string.personal_follows)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        rvList = findViewById(R.id.rv_list)
        refreshLayout = findViewById(R.id.refreshlayout)
        rvList.layoutManager = LinearLayoutManager(this)
        rvList.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.let { PersonalInfoActivity.start(this, it.userId) }
        }
        // Only tv_follow is registered for child clicks in convert, so this handles the follow
        // button; a position with no item is ignored.
        adapter.setOnItemChildClickListener { _, _, position ->
            adapter.getItem(position)?.let { toggleFollow(it, position) }
        }
        // loadMoreEnd reflects the last loaded page; once it is true the adapter is told the list
        // has ended instead of asking for another page.
        adapter.setOnLoadMoreListener({ if (viewModel.loadMoreEnd) adapter.loadMoreEnd() else loadPage(false) }, rvList)
        refreshLayout.setOnRefreshListener { loadPage(true) }
    }

    override fun initData() {
        loadPage(true)
    }

    /**
     * refresh asks the view model for page one; otherwise it asks for the page after the last one
     * loaded.
     */
    private fun loadPage(refresh: Boolean) {
        viewModel.loadList(userId, type, refresh)
            .applySchedulers()
            .autoDispose(this)
            .subscribe(ListLoadObserver(refresh, refreshLayout, adapter))
    }

    private fun toggleFollow(bean: FansBean, position: Int) {
        // Without a login nothing is sent and the row keeps its state.
        if (!checkLogin()) return
        viewModel.toggleFollow(bean)
            .applySchedulers()
            .autoDispose(this)
            .subscribe(object : ResponseObserver<BaseResponse<String>>(this) {
                override fun onNext(t: BaseResponse<String>) {
                    // The view model flips bean.status in doOnNext before this runs, so the redraw
                    // shows the new state. The header count is added because the item position
                    // excludes headers, while notifyItemChanged counts them.
                    adapter.notifyItemChanged(position + adapter.headerLayoutCount)
                }

                override fun onErrorMsg(code: Int, message: String?) {
                    showToast(message)
                }
            })
    }
}
