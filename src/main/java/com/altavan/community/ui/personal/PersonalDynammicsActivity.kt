/*
 * Shows a pull-to-refresh, load-more list of one user's dynamics, with likes, translation,
 * deletion and reporting. The user id comes from the launch intent and is stored on the view model
 * in initData. Every page load then goes through loadDynamicList, whose DynamicListObserver feeds
 * the result into the adapter, the refresh layout and the placeholder. Clicks either open other
 * screens or call the view model, and on success single rows are redrawn through notifyItemChanged
 * with a payload. Like changes made elsewhere arrive over RxBus and are copied into matching rows,
 * while shared GSYVideoManager playback is paused, resumed or released only when its play tag
 * equals this screen's TAG.
 */
package com.altavan.community.ui.personal

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.arjinmc.recyclerviewdecoration.RecyclerViewLinearItemDecoration
import com.altavan.commlib.dialog.CommonTipsDialog
import com.altavan.community.R
import com.altavan.community.bean.BaseResponse
import com.altavan.community.bean.DynamicBean
import com.altavan.community.bean.Talk
import com.altavan.community.bean.req.ReqReportDynamic
import com.altavan.community.event.DynamicEvent
import com.altavan.community.ui.dynamics.DynamicDetailsActivity
import com.altavan.community.ui.dynamics.TalkDynamicListActivity
import com.altavan.community.ui.dynamics.adapter.DynamicListMultipleItemAdapter
import com.altavan.community.utils.RecyclerViewAutoPlayScrollListener
import com.altavan.community.widget.EmptyPlaceholderView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.uber.autodispose.android.lifecycle.autoDispose
import io.reactivex.android.schedulers.AndroidSchedulers
import me.jessyan.autosize.AutoSizeCompat
import me.jessyan.autosize.utils.AutoSizeUtils
import unnamed.AppDialog
import unnamed.BackgroundUtils
import unnamed.DialogStyles
import unnamed.DividerDrawable
import unnamed.RxBus
import unnamed.LogHelper
import unnamed.ResponseObserver
import unnamed.DynamicTranslator
import unnamed.applySchedulers
import unnamed.withLifecycle
import com.blankj.utilcode.util.NetworkUtils

class PersonalDynammicsActivity : Hilt_PersonalDynammicsActivity() {

    private val viewModel: PersonalInfoViewModel by viewModels()

    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var rvDynamic: RecyclerView

    /**
     * Created lazily the first time the adapter initializer assigns it as the empty view. Tapping
     * either the empty view or the error view retries with a full refresh.
     */
    private val emptyPlaceholderView: EmptyPlaceholderView by lazy {
        DynamicEmptyPlaceholderView(context).apply {
            progressView.findViewById<ImageView>(R.id.iv_placeholder)
                .setImageResource(R.drawable.icon_dynamic_list_progress)

            emptyView.findViewById<TextView>(R.id.txt_message).setText(R.string.s_135)
            emptyView.setOnClickListener {
                loadDynamicList(true)
            }

            errorView.setOnClickListener {
                loadDynamicList(true)
            }
        }
    }

    companion object {

        /**
         * A null spaceUserId leaves the extra out, so initData reads null and passes null on to
         * viewModel.userId.
         */
        fun start(context: Context, spaceUserId: String?) {
            val intent = Intent(context, PersonalDynammicsActivity::class.java)
            if (spaceUserId != null) {
                intent.putExtra("KEY_USER_ID", spaceUserId)
            }
            context.startActivity(intent)
        }
    }

    /**
     * First touched in initView after rvDynamic is assigned. The initializer reads rvDynamic for
     * load-more, so touching the adapter any earlier would fail on the uninitialized lateinit.
     */
    private val adapter: DynamicListMultipleItemAdapter by lazy {
        DynamicListMultipleItemAdapter(501, TAG).apply {
            setOnItemClickListener { _, _, position ->
                // 视频条目，带上当前播放进度
                if (getItemViewType(position) == 3) {
                    getItem(position)?.also {
                        DynamicDetailsActivity.start("个人页", context, it, GSYVideoManager.instance().playPosition)
                    }
                } else {
                    getItem(position)?.also {
                        DynamicDetailsActivity.start("个人页", context, it)
                    }
                }
                // Runs after either branch, even when getItem returned null, so tapping any row
                // stops all playing videos.
                GSYVideoManager.releaseAllVideos()
            }

            // getItem returning null makes every branch below do nothing.
            setOnItemChildClickListener { adapter, view, position ->
                val dynamic = getItem(position)
                when (view?.id) {
                    R.id.tv_translation -> {
                        dynamic?.also {
                            translateDynamic(it, position)
                        }
                    }
                    R.id.iv_like, R.id.tv_like_count->
                        dynamic?.also {
                            likeDynamic(it, position)
                        }

                    R.id.talk_layout -> {
                        // Both the talk id and the talk name must be non-null; otherwise the
                        // listener returns without navigating.
                        val talkId = dynamic?.subjectId ?: return@setOnItemChildClickListener
                        val talkName = dynamic.subjectName ?: return@setOnItemChildClickListener
                        TalkDynamicListActivity.start(
                            this@PersonalDynammicsActivity,
                            Talk(talkId, talkName), "个人页"
                        )
                    }

                    R.id.iv_menu -> {
                        // The delete/report menu opens only while viewModel.isFollowed() is true;
                        // otherwise the tap is ignored.
                        if (viewModel.isFollowed()) {
                            dynamic?.also {
                                showMenu(it, position)
                            }
                        }
                    }
                }
            }

            setOnLoadMoreListener({
                // At the end of the list no request is made. Otherwise load-more is disabled
                // before the request so that repeated scroll triggers cannot start a second page
                // load while one is pending.
                if (viewModel.isLoadMoreEnd()) {
                    loadMoreEnd()
                } else {
                    setEnableLoadMore(false)
                    loadDynamicList(false)
                }
            }, rvDynamic)
            emptyView = emptyPlaceholderView
        }
    }

    override fun initView() {
        ivBack = findViewById(R.id.iv_back)
        tvTitle = findViewById(R.id.tv_title)
        refreshLayout = findViewById(R.id.refreshlayout)
        rvDynamic = findViewById(R.id.rv_dynamic)

        setLightStatusBar(true)

        rvDynamic.adapter = adapter
        // Dividers are 10 mm converted to pixels by AutoSizeUtils, and they are skipped for the
        // item view types listed below.
        val itemDecoration = RecyclerViewLinearItemDecoration
            .Builder(context)
            .thickness(AutoSizeUtils.mm2px(context, 10.0f))
            .ignoreTypes(
                intArrayOf(
                    273,
                    546,
                    819,
                    1365,
                )
            )
            .color(Color.parseColor("#F8F8F8"))
            .create()
        rvDynamic.addItemDecoration(itemDecoration)
        // The listener gets the same TAG that the GSYVideoManager checks in this class compare
        // against, so playback started from this list carries this screen's tag.
        rvDynamic.addOnScrollListener(
            RecyclerViewAutoPlayScrollListener(
                this, TAG,
                lifecycle
            )
        )

        ivBack.setOnClickListener {
            finish()
        }

        refreshLayout.setOnRefreshListener {
            // Videos are released only if this screen owns playback, so a player started by
            // another screen keeps running; the list then reloads from the first page.
            if (GSYVideoManager.instance().playTag == TAG) {
                GSYVideoManager.releaseAllVideos()
            }
            loadDynamicList(true)
        }
    }

    /**
     * Must run after initView, because it uses tvTitle and the adapter. userId is set before the
     * first load so that the request targets the intended user.
     */
    override fun initData() {
        val spaceUserId = intent.getStringExtra("KEY_USER_ID")
        tvTitle.setText(R.string.my_dynamics)
        viewModel.userId = spaceUserId
        loadDynamicList(true)
        observeDynamicEvents()
    }

    /**
     * When offline the method returns silently, with no toast.
     */
    private fun likeDynamic(dynamic: DynamicBean, position: Int) {
        if (!NetworkUtils.isConnected()) {
            return
        }
        viewModel.likeOrCancelDynamic(dynamic, "个人作品页")
            .applySchedulers()
            .autoDispose(this, Lifecycle.Event.ON_DESTROY)
            .subscribe(object : ResponseObserver<Any>(this) {

                override fun onNext(t: Any) {
                    // position is a data index, the same one getItem uses, while notifyItemChanged
                    // takes adapter positions, hence the header offset. For example, with one
                    // header, data index 2 is redrawn at adapter position 3.
                    adapter.notifyItemChanged(
                        position + adapter.headerLayoutCount,
                        "PAYLOAD_LIKE"
                    )
                }

                override fun onErrorMsg(errorCode: Int, errorMsg: String?) {
                    showToast(errorMsg)
                }
            })
    }

    /**
     * The position is the one captured when the menu opened, and on success the item at that index
     * is removed from the adapter.
     */
    private fun removeDynamic(item: DynamicBean, position: Int) {
        viewModel.deleteDynamic(item.id)
            .applySchedulers()
            .autoDispose(this, Lifecycle.Event.ON_DESTROY)
            .subscribe(object : ResponseObserver<BaseResponse<String>>(this) {

                override fun onNext(t: BaseResponse<String>) {
                    showToast(getString(R.string.s_125))
                    adapter.remove(position)
                }

                override fun onErrorMsg(errorCode: Int, errorMsg: String?) {
                    showToast(errorMsg)
                }
            })
    }

    /**
     * 刷新动态列表
     * @param isRefresh Boolean 刷新还是加载更多
     */
    private fun loadDynamicList(isRefresh: Boolean) {
        // Each call builds a fresh DynamicListObserver bound to this flag; that observer updates
        // the refresh layout, adapter and placeholder and reports errors as toasts. The
        // subscription is disposed at ON_DESTROY.
        viewModel.getDynamicList(isRefresh)
            .applySchedulers()
            .autoDispose(this, Lifecycle.Event.ON_DESTROY)
            .subscribe(
                DynamicListObserver(
                    isRefresh, this, refreshLayout, adapter,
                    emptyPlaceholderView
                )
            )
    }

    /**
     * 观察动态点赞状态变化的事件
     */
    private fun observeDynamicEvents() {
        // Only isLiked and likeCount are copied from each event. Events for dynamics not in the
        // adapter are skipped because indexOfId returns null.
        RxBus.getDefault().toFlowable(DynamicEvent::class.java)
            .withLifecycle(this)
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(this, Lifecycle.Event.ON_DESTROY)
            .subscribe({
                val position = adapter.indexOfId(it.dynamicBean.id)
                if (position != null) {
                    // The loaded bean is changed in place instead of being replaced, so its other
                    // fields stay as loaded and the payload redraws only the like part.
                    val dynamic = adapter.data[position]
                    dynamic.isLiked = it.dynamicBean.isLiked
                    dynamic.likeCount = it.dynamicBean.likeCount
                    adapter.notifyItemChanged(
                        position,
                        "PAYLOAD_LIKE"
                    )
                }

                // Logs on every event, including events whose position is null.
                LogHelper.logDebug("position $position")
            }, {
                LogHelper.logError("dynamic更新事件", it)
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_personal_dynamics
    }

    override fun onPause() {
        super.onPause()

        // Like onResume and onDestroy, this acts only when the current playback was started under
        // this screen's TAG.
        if (GSYVideoManager.instance().playTag == TAG) {
            GSYVideoManager.onPause()
        }
    }

    override fun onResume() {
        super.onResume()

        if (GSYVideoManager.instance().playTag == TAG) {
            GSYVideoManager.onResume()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        if (GSYVideoManager.instance().playTag == TAG) {
            GSYVideoManager.releaseAllVideos()
        }
    }

    private fun showMenu(dynamic: DynamicBean, position: Int) {
        // Builds a full-width bottom sheet with a delete item and a report item; each item
        // dismisses the sheet before it acts.
        val mBuilder = AppDialog.Builder()
        mBuilder.configDialog { params ->
            params.gravity = Gravity.BOTTOM
            params.absoluteWidth = WindowManager.LayoutParams.MATCH_PARENT
            params.animStyle = DialogStyles.BOTTOM
        }.setBodyView(R.layout.dialog_list_menu) {
            // The background drawable is built from white and 15 mm converted to pixels for this
            // activity.
            val mProgressItemDecoration = DividerDrawable(
                Color.WHITE,
                AutoSizeUtils.mm2px(
                    this@PersonalDynammicsActivity, 15.0f
                )
            )
            BackgroundUtils.setBackground(it.getRootView(), mProgressItemDecoration)

            it.setTextRes(R.id.tv_1, R.string.s_101)
            it.setTextRes(R.id.tv_2, R.string.s_103)

            it.findView<View>(R.id.tv_1).setOnClickListener {
                mBuilder.dismiss()
                showDeleteDialog(dynamic, position)
            }
            it.findView<View>(R.id.tv_2).setOnClickListener {
                mBuilder.dismiss()
                // The report request targets the dynamic by its id with TO_TYPE_DYNAMIC and
                // carries the whole bean; the two remaining arguments are null.
                val data = ReqReportDynamic("个人作品页", null, dynamic.id, ReqReportDynamic.TO_TYPE_DYNAMIC, null, dynamic)
                openReport(data)
            }
        }
        // Re-applies AutoSize's global density adaptation to this activity's resources just before
        // the dialog is shown.
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources())
        mBuilder.show(supportFragmentManager)
    }

    private fun showDeleteDialog(dynamic: DynamicBean, position: Int) {
        // The negative button only dismisses. The positive button dismisses and then starts the
        // delete request, so the row stays in the list until the server call succeeds.
        val dialog = let {
            CommonTipsDialog(it.context, Gravity.BOTTOM)
                .setMessage(it.getString(R.string.s_126))
                .setNegativeButton(it.getString(R.string.s_127)) { fragment, _ -> fragment.dismiss() }
                .setPositiveButton(it.getString(R.string.s_128)) { fragment, _ ->
                    fragment?.dismiss()
                    removeDynamic(dynamic, position)
                }
        }
        dialog.show(supportFragmentManager, "delelte")
    }

    private fun translateDynamic(dynamic: DynamicBean, position: Int) {
        // The callback redraws only the translation part of the row at the given position once
        // DynamicTranslator calls it back.
        DynamicTranslator.translate(this, this, dynamic) {
            adapter.notifyItemChanged(
                position,
                "PAYLOAD_TRANSLATION"
            )
        }
    }
}
