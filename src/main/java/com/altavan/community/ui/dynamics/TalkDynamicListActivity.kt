/*
 * Shows one topic and the dynamics posted to it. start logs an analytics event with the source and
 * passes the Talk. initView fills the header with the topic's name, and each page request also
 * hands back the topic's details, so bindTalk can fill the rest of the header. Paging,
 * pull-to-refresh and video autoplay on scroll all work on one adapter. The adapter, the scroll
 * listener and the pause and release checks share TAG, so onPause and onDestroy act only when the
 * player's playTag is TAG.
 */
package com.altavan.community.ui.dynamics

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.altavan.community.R
import com.altavan.community.bean.BaseResponse
import com.altavan.community.bean.DynamicBean
import com.altavan.community.bean.Talk
import com.altavan.community.bean.rep.RepTalk
import com.altavan.community.bean.req.ReqReportDynamic
import com.altavan.community.ui.create.DynamicCreateActivity
import com.altavan.community.ui.dynamics.adapter.DynamicListMultipleItemAdapter
import com.altavan.community.ui.dynamics.viewmodel.TalkDynamicListViewModel
import com.altavan.community.ui.personal.PersonalInfoActivity
import com.altavan.community.utils.RecyclerViewAutoPlayScrollListener
import com.bumptech.glide.Glide
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.uber.autodispose.android.lifecycle.autoDispose
import dagger.hilt.android.AndroidEntryPoint
import unnamed.AnalyticsTracker
import unnamed.DynamicTranslator
import unnamed.ListLoadObserver
import unnamed.ResponseObserver
import unnamed.applySchedulers

/**
 * A topic: its name, picture, heat and text over the dynamics posted to it, page by page; like,
 * follow, translate and report as in the feed, and join the topic with a new dynamic.
 */
@AndroidEntryPoint
class TalkDynamicListActivity : Hilt_TalkDynamicListActivity() {

    companion object {
        private const val KEY_TALK = "KEY_TALK"

        fun start(context: Context, talk: Talk, source: String) {
            // The event is logged with its source before the screen is started.
            AnalyticsTracker.logEventWithParam("进入话题", "来源", source)
            context.startActivity(Intent(context, TalkDynamicListActivity::class.java).putExtra(KEY_TALK, talk))
        }
    }

    private val viewModel by viewModels<TalkDynamicListViewModel>()
    private lateinit var talk: Talk
    private lateinit var rvDynamic: RecyclerView
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var header: View

    private val dynamicAdapter by lazy {
        // The adapter and the autoplay scroll listener get the same TAG, which is compared with
        // the player's playTag on pause and destroy.
        DynamicListMultipleItemAdapter(503, TAG).apply {
            setOnItemClickListener { _, _, position ->
                getItem(position)?.let { DynamicDetailsActivity.start("话题界面", this@TalkDynamicListActivity, it) }
            }
            setOnItemChildClickListener { _, view, position ->
                val item = getItem(position) ?: return@setOnItemChildClickListener
                when (view.id) {
                    R.id.iv_avatar, R.id.tv_nickname -> PersonalInfoActivity.start(this@TalkDynamicListActivity, item.uid)
                    R.id.like_layout -> likeDynamic(item, position)
                    R.id.tv_follow -> follow(item)
                    R.id.tv_translation -> DynamicTranslator.translate(this@TalkDynamicListActivity, this@TalkDynamicListActivity, item) {
                        notifyItemChanged(position + headerLayoutCount, "PAYLOAD_TRANSLATION")
                    }
                    // Both the menu icon and the no-like icon open a report on the whole dynamic,
                    // not on a comment.
                    R.id.iv_menu, R.id.iv_no_like -> openReport(ReqReportDynamic("话题界面", null, item.id, ReqReportDynamic.TO_TYPE_DYNAMIC, null, item))
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_talk_dynamic_list

    override fun initView() {
        // The Talk extra is required. The start here always puts it, and a missing one throws
        // here.
        talk = intent.getParcelableExtra(KEY_TALK)!!
        rvDynamic = findViewById(R.id.rv_dynamic)
        refreshLayout = findViewById(R.id.refreshlayout)
        rvDynamic.layoutManager = LinearLayoutManager(this)
        header = LayoutInflater.from(this).inflate(R.layout.header_talk_dynamic_list, rvDynamic, false)
        // Only the name is known at first. bindTalk writes it again, with the rest of the header,
        // when a page answers.
        header.findViewById<TextView>(R.id.talk_title).text = talk.name
        dynamicAdapter.addHeaderView(header)
        rvDynamic.adapter = dynamicAdapter
        rvDynamic.addOnScrollListener(RecyclerViewAutoPlayScrollListener(this, TAG, lifecycle))
        dynamicAdapter.setOnLoadMoreListener({
            if (viewModel.loadMoreEnd) dynamicAdapter.loadMoreEnd() else loadPage(false)
        }, rvDynamic)
        // Pull-to-refresh reloads from the first page. ListLoadObserver is given the refresh
        // layout so it can end the refresh.
        refreshLayout.setOnRefreshListener { loadPage(true) }
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.add_talk_btn).setOnClickListener {
            // Until a page has returned the topic details, repTalk is null and the button does
            // nothing.
            viewModel.repTalk?.let { DynamicCreateActivity.launchFromTalk(this, it) }
        }
    }

    override fun initData() {
        loadPage(true)
    }

    private fun bindTalk(repTalk: RepTalk) {
        header.findViewById<TextView>(R.id.talk_title).text = repTalk.name
        header.findViewById<TextView>(R.id.use_count).text = repTalk.heatCount.toString()
        header.findViewById<TextView>(R.id.talk_content).text = repTalk.subjectContent
        Glide.with(this).load(repTalk.icon).placeholder(R.drawable.icon_talk_hot)
            .into(header.findViewById<ImageView>(R.id.talk_icon))
    }

    private fun loadPage(refresh: Boolean) {
        // bindTalk touches views, so it is posted with runOnUiThread on whatever thread the
        // callback comes.
        viewModel.getDynamicList(refresh, talk.id) { runOnUiThread { bindTalk(it) } }
            .applySchedulers()
            .autoDispose(this)
            .subscribe(ListLoadObserver(refresh, refreshLayout, dynamicAdapter))
    }

    private fun likeDynamic(item: DynamicBean, position: Int) {
        if (!checkLogin()) return
        // The row is redrawn with the like payload only after the request succeeds.
        viewModel.likeOrCancelDynamic(item, "话题界面")
            .applySchedulers()
            .autoDispose(this)
            .subscribe(object : ResponseObserver<Any>(this) {
                override fun onNext(t: Any) {
                    dynamicAdapter.notifyItemChanged(position + dynamicAdapter.headerLayoutCount, "PAYLOAD_LIKE")
                }

                override fun onErrorMsg(code: Int, message: String?) {
                    showToast(message)
                }
            })
    }

    private fun follow(item: DynamicBean) {
        if (!checkLogin()) return
        // The current isFollow decides the direction: "1" sends an unfollow, and anything else
        // sends a follow.
        viewModel.followOrCancel(item.uid, item.isFollow == "1")
            .applySchedulers()
            .autoDispose(this)
            .subscribe(object : ResponseObserver<BaseResponse<String>>(this) {
                override fun onNext(t: BaseResponse<String>) {
                    // The new value is taken from item before the loop runs. item is one of the
                    // beans in data, so its own field flips inside the loop. Every loaded dynamic
                    // by the same author gets the new value; with two such rows, both change and
                    // both are redrawn.
                    val value = if (item.isFollow == "1") "0" else "1"
                    dynamicAdapter.data.forEachIndexed { index, bean ->
                        if (bean.uid == item.uid) {
                            bean.isFollow = value
                            // Data index plus headerLayoutCount gives the adapter row. With one
                            // header, index 0 is row 1.
                            dynamicAdapter.notifyItemChanged(index + dynamicAdapter.headerLayoutCount)
                        }
                    }
                }

                override fun onErrorMsg(code: Int, message: String?) {
                    showToast(message)
                }
            })
    }

    override fun onPause() {
        super.onPause()
        // The shared player is paused only if this screen's list started it.
        if (GSYVideoManager.instance().playTag == TAG) GSYVideoManager.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Videos are released only when the player last played for this screen's TAG.
        if (GSYVideoManager.instance().playTag == TAG) GSYVideoManager.releaseAllVideos()
    }
}
