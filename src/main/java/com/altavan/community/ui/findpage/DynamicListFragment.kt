/*
 * Shows one feed as a paged RecyclerView backed by RecommendViewModel; the KEY_TYPE argument picks
 * "RECOMMEND" or another type such as "DYNAMIC". initView binds the views, reads listType and
 * attaches the lazily built adapter. loadData then loads the first page and subscribes to RxBus
 * events, so it relies on initView having run: the lazy adapter and the load observer need
 * recyclerView and refreshLayout. Row clicks open profile, details, report and topic screens,
 * while like, follow and dislike go through the view model and then patch adapter rows in place.
 * Video playback is shared through the GSYVideoManager singleton, and its playTag decides whether
 * this fragment pauses, resumes or releases the player.
 */
package com.altavan.community.ui.findpage

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.arjinmc.recyclerviewdecoration.RecyclerViewLinearItemDecoration
import com.altavan.community.base.CommunityBaseFragment
import com.blankj.utilcode.util.CollectionUtils
import com.altavan.community.R
import com.altavan.community.bean.BaseResponse
import com.altavan.community.bean.DynamicBean
import com.altavan.community.bean.ReportEvent
import com.altavan.community.bean.Talk
import com.altavan.community.bean.req.ReqReportDynamic
import com.altavan.community.event.CreateDynamicEvent
import com.altavan.community.event.DynamicEvent
import com.altavan.community.event.FollowEvent
import com.altavan.community.ui.dynamics.DynamicDetailsActivity
import com.altavan.community.ui.dynamics.TalkDynamicListActivity
import com.altavan.community.ui.dynamics.adapter.DynamicListMultipleItemAdapter
import com.altavan.community.ui.personal.PersonalInfoActivity
import com.altavan.community.ui.personal.ReportActivity
import com.altavan.community.utils.RecyclerViewAutoPlayScrollListener
import com.altavan.community.widget.player.LiteVideoPlayer
import com.altavan.community.widget.player.SwitchUtil
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.android.schedulers.AndroidSchedulers
import me.jessyan.autosize.utils.AutoSizeUtils
import unnamed.DislikeSuccessDialog
import unnamed.DynamicTranslator
import unnamed.LogHelper
import unnamed.MoreActionDialog
import unnamed.RefreshDynamicEvent
import unnamed.ResponseObserver
import unnamed.RxBus
import unnamed.applySchedulers
import unnamed.withLifecycle

/**
 * 动态列表碎片
 */
@AndroidEntryPoint
class DynamicListFragment : Hilt_DynamicListFragment() {

    /**
     * Both views are assigned in initView; reading either before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var recyclerView: RecyclerView
    lateinit var refreshLayout: SwipeRefreshLayout
    /**
     * Overwritten from the arguments in initView and getName. Most branches treat any value other
     * than "RECOMMEND" as the second list, but the follow-event reload and the CreateDynamicEvent
     * subscription require exactly "DYNAMIC".
     */
    var listType: String = "RECOMMEND" // RECOMMEND , DYNAMIC

    /**
     * Lazy, so it captures listType at first use, which is in initView after listType has been
     * read from the arguments.
     */
    private val autoPlayListener by lazy {
        RecyclerViewAutoPlayScrollListener(activity, listType, lifecycle)
    }

    /**
     * Scoped to this fragment instance, so each list has its own view model.
     */
    private val viewModel: RecommendViewModel by viewModels(ownerProducer = { this })

    /**
     * Built on first use, through setEmptyView in the adapter or through the load observer;
     * tapping the empty view or the error view reloads the first page.
     */
    private val placeholderView by lazy {
        DynamicEmptyPlaceholderView(requireContext()).apply {
            progressView.findViewById<ImageView>(R.id.iv_placeholder).setImageResource(R.drawable.icon_dynamic_list_progress)
            emptyView.findViewById<TextView>(R.id.txt_message).setText(R.string.s_135)
            emptyView.setOnClickListener { loadPage(true) }
            errorView.setOnClickListener { loadPage(true) }
        }
    }

    /**
     * The list type is read only here, on first access. The adapter gets 500 for "RECOMMEND" and
     * 504 for anything else. Building it calls setOnLoadMoreListener with recyclerView, so
     * recyclerView must be assigned before the first access, which initView does.
     */
    private val dynamicAdapter by lazy {
        DynamicListMultipleItemAdapter(
            if (listType == "RECOMMEND") 500 else 504,
            listType
        ).apply {
            // Each branch looks up the row at the clicked position, and a null item makes the
            // click do nothing.
            setOnItemChildClickListener { _, view, position ->
                val item = getItem(position)
                when (view.id) {
                    R.id.tv_follow -> {
                        getItem(position)?.let { toggleFollow(it) }
                    }

                    R.id.iv_avatar, R.id.tv_nickname -> {
                        item?.let { PersonalInfoActivity.start(requireContext(), it.uid) }
                    }

                    R.id.like_layout -> {
                        item?.let { likeDynamic(it, position) }
                    }

                    R.id.tv_translation -> {
                        item?.let { translateDynamic(it, position) }
                    }

                    // Only the source label, the post id, the dynamic target type and the bean
                    // itself are filled in; the remaining arguments stay null.
                    R.id.iv_menu -> {
                        item?.let {
                            ReportActivity.start(requireContext(),
                                ReqReportDynamic(
                                    if (this@DynamicListFragment.listType == "RECOMMEND") "推荐" else "动态",
                                    null,
                                    it.id,
                                    ReqReportDynamic.TO_TYPE_DYNAMIC,
                                    null,
                                    it,
                                    null
                                )
                            )
                        }

                    }

                    R.id.talk_layout -> {
                        // Both topic fields must be non-null; the !! below re-read the two fields
                        // checked here.
                        if (item?.subjectId != null && item.subjectName != null) {
                            TalkDynamicListActivity.start(
                                requireActivity(), Talk(item.subjectId!!, item.subjectName!!),
                                if (this@DynamicListFragment.listType == "RECOMMEND") "推荐" else "动态"
                            )
                        }
                    }

                    R.id.iv_no_like -> {
                        getItem(position)?.let { showMoreDialog(it, position) }
                    }
                }
            }

            // Registering the placeholder forces its lazy creation, so requireContext() must
            // succeed at this point.
            setEmptyView(this@DynamicListFragment.placeholderView)

            // Rows of view type 3 hold a LiteVideoPlayer, and their click hands the current
            // playback over to the details screen; every other row opens details without a
            // playback position.
            setOnItemClickListener { _, view, position ->
                if (getItemViewType(position) == 3) {
                    val dynamicBean = getItem(position)
                    if (dynamicBean != null) {

                        // Only API 26 and above keep the row's player state for the details
                        // screen; older versions release every video before leaving.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            val liteVideoPlayer = view.findViewById<LiteVideoPlayer>(R.id.videoplayer)
                            // 保存当前播放状态
                            SwitchUtil.saveDynamicPlayState(liteVideoPlayer)

                            GSYVideoManager.instance().setLastListener(liteVideoPlayer)
                            // onPause skips GSYVideoManager.onPause() while playTag is this value, and onResume sets
                            // playTag back to listType.
                            GSYVideoManager.instance().playTag = "DYNAMIC_DETAILS_VIDEO_TAG"
                        } else {
                            GSYVideoManager.releaseAllVideos()
                        }
                        // The manager's current position is truncated to Int before being passed;
                        // for example, 12345 ms stays 12345.
                        DynamicDetailsActivity.start(
                            if (this@DynamicListFragment.listType == "RECOMMEND") "推荐" else "动态",
                            requireContext(),
                            dynamicBean, GSYVideoManager.instance().currentPosition.toInt()
                        )
                    }
                } else {
                    val dynamicBean = getItem(position)
                    if (dynamicBean != null) {
                        DynamicDetailsActivity.start(
                            if (this@DynamicListFragment.listType == "RECOMMEND") "推荐" else "动态",
                            requireContext(),
                            dynamicBean
                        )
                    }
                }
            }

            // Load-more ends when the view model reports no more data; otherwise the next page is
            // requested with loadPage(false).
            setOnLoadMoreListener({
                if (viewModel.isNoMoreData()) {
                    loadMoreEnd()
                } else {
                    loadPage(false)
                }
            }, recyclerView)
        }
    }

    /**
     * Built once and reused by every MoreActionDialog this fragment shows.
     */
    private val moreActionListener
            by lazy {
                object : MoreActionDialog.ActionListener {
                    override fun onCancel() {
                    }

                    /**
                     * Type 0 dislikes the post by its id, and on success the row at the position
                     * passed through the dialog is removed.
                     */
                    override fun onNotInterested(data: DynamicBean?, position: Int) {

                        if (!checkAction("不感兴趣")) return
                        data?.run { dislikeDynamic(this, position, 0) }
                    }

                    /**
                     * Type 2 dislikes the author by uid. The -1 position is not used on that path,
                     * because on success every row by that author is removed.
                     */
                    override fun onUnfollowAuthor(bean: DynamicBean?) {
                        if (!checkAction("不喜欢这个作者")) return
                        bean?.run { dislikeDynamic(this, -1, 2) }
                    }
                }
            }


    /**
     * initValue records the like state before the request, so each toast reflects the state the
     * tap started from. This method does not change d itself; on success the row is only redrawn
     * with the "PAYLOAD_LIKE" payload.
     */
    private fun likeDynamic(d: DynamicBean, position: Int) {
        if (!checkAction("点赞")) return
        val initValue = d.isLiked == "1"
        // Disposed at ON_DESTROY, so a response arriving after that reaches neither the toasts nor
        // the adapter; every request and event stream in this class uses the same scope.
        viewModel.likeOrCancelDynamic(d, if (listType == "RECOMMEND") "推荐" else "动态")
            .applySchedulers()
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ResponseObserver<Any>(this) {

                override fun onErrorMsg(code: Int, message: String?) {
                    if (initValue) {
                        showToast(getString(R.string.s_145))
                    } else {
                        showToast(getString(R.string.s_105))
                    }
                }

                override fun onNext(any: Any) {
                    dynamicAdapter.notifyItemChanged(position, "PAYLOAD_LIKE")
                    if (initValue) {
                        showToast(getString(R.string.s_106))
                    } else {
                        showToast(getString(R.string.s_104))
                    }
                }
            })
    }

    /**
     * Picks the source by listType and hands the result to a new DynamicListLoadObserver; refresh
     * tells a first-page load apart from a next-page load.
     */
    private fun loadPage(refresh: Boolean) {

        val observable = if (listType == "RECOMMEND") {
            viewModel.loadRecommend(refresh)
        } else {
            viewModel.loadDynamic(refresh)
        }
        observable.applySchedulers()
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(
                DynamicListLoadObserver(
                    refresh,
                    refreshLayout,
                    dynamicAdapter,
                    placeholderView
                )
            )
    }

    /**
     * Keeps rows in step with changes made elsewhere: like events patch one row by post id, follow
     * events patch every row by the target user, and a refresh event clears the list and reloads
     * it. Each call adds new subscriptions, so it is called once, from loadData.
     */
    private fun subscribeEvents() {
        RxBus.getDefault().toFlowable(DynamicEvent::class.java)
            .withLifecycle(this).observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe({ ev ->
                val position = dynamicAdapter.indexOfId(ev.dynamicBean.id)
                if (position != null) {
                    val data = dynamicAdapter.data[position] as DynamicBean
                    data.isLiked = ev.dynamicBean.isLiked
                    data.likeCount = ev.dynamicBean.likeCount
                    dynamicAdapter.notifyItemChanged(position, "PAYLOAD_LIKE")
                }
                LogHelper.logDebug("position $position")
            }) {
                LogHelper.logError("dynamic更新事件", it)
            }

        // Rows are matched on uid, so an author with three posts in the list gets three rows
        // flipped and redrawn.
        RxBus.getDefault().toFlowable(FollowEvent::class.java)
            .withLifecycle(this).observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe({
                LogHelper.logDebug("dynamicList 关注 事件" + lifecycle.currentState)
                val list = dynamicAdapter.data
                for ((index, d) in list.withIndex()) {
                    if (d.uid == it.targetUserId) {
                        d.isFollow = if (it.isFollow) "1" else "0"
                        dynamicAdapter.notifyItemChanged(index)
                    }
                }
                // The Following list changes with every follow or unfollow: it loads its first page again.
                if (listType == "DYNAMIC") loadPage(true)
            }) {
                LogHelper.logError("关注 事件", it)
            }

        // setNewData(null) empties the adapter before the first-page reload, so old rows are not
        // shown while the request runs.
        RxBus.getDefault().toFlowable(RefreshDynamicEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe({
                dynamicAdapter.setNewData(null)
                loadPage(true)
            }) {}
    }

    /**
     * Delegates to DynamicTranslator, whose callback redraws the clicked row with the
     * "PAYLOAD_TRANSLATION" payload.
     */
    private fun translateDynamic(item: DynamicBean, position: Int) {
        DynamicTranslator.translate(
            requireContext(),
            this,
            item
        ) { dynamicAdapter.notifyItemChanged(position, "PAYLOAD_TRANSLATION") }
    }

    private fun toggleFollow(item: DynamicBean) {
        if (!checkAction("关注")) return
        // The toast is taken from the state before the request: the follow event the view model
        // posts updates every row by this author, item included.
        val followed = item.isFollow == "1"
        // The pre-request state goes to the view model. On error, the message from the response is
        // shown as it is.
        viewModel.follow(item.uid, followed)
            .applySchedulers()
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ResponseObserver<BaseResponse<String>>(this) {
                override fun onNext(t: BaseResponse<String>) {
                    showToast(getString(if (followed) R.string.s_179 else R.string.s_178))
                }

                override fun onErrorMsg(code: Int, message: String?) {
                    showToast(message)
                }
            })
    }

    /**
     * Order matters: both views are found before listType is read, and listType must be set before
     * recyclerView.adapter triggers the lazy adapter and before autoPlayListener is first built.
     */
    override fun initView() {
        recyclerView = requireView().findViewById(R.id.rv_dynamic)
        refreshLayout = requireView().findViewById(R.id.refreshlayout)
        listType = requireArguments().getString("KEY_TYPE", "RECOMMEND")
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = dynamicAdapter
        // The divider is 10 AutoSize mm units thick, converted to pixels for this context.
        recyclerView.addItemDecoration(
            (
                    RecyclerViewLinearItemDecoration
                        .Builder(context)
                        .thickness(AutoSizeUtils.mm2px(context, 10f))
                        .color(Color.parseColor("#F8F8F8"))
                        .create()
                    )
        )
        recyclerView.addOnScrollListener(autoPlayListener)

        refreshLayout.setOnRefreshListener {
            // GSYVideoManager.releaseAllVideos() runs only when playTag matches this list's type, so a refresh here leaves
            // another list's playback alone.
            if (GSYVideoManager.instance().playTag == listType) {
                GSYVideoManager.releaseAllVideos()
            }
            loadPage(true)
        }
        // A ReportEvent resets this list as a pull-to-refresh does: videos are released if the tag
        // belongs to this list, then the first page is reloaded.
        RxBus.getDefault().toFlowable(ReportEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe({
                if ( GSYVideoManager.instance().playTag == listType) {
                    GSYVideoManager.releaseAllVideos()
                }
                loadPage(true)
            }) {
                it.printStackTrace()
            }
    }

    /**
     * 滚动回列表顶部
     */
    fun scrollToTop() {
        recyclerView.smoothScrollToPosition(0)
    }

    companion object {
        /**
         * The type is stored under "KEY_TYPE". A fragment created without this factory has no
         * arguments, and requireArguments() in initView and getName would throw.
         */
        fun newInstance(type: String): DynamicListFragment {
            val bundle = Bundle()
            bundle.putString("KEY_TYPE", type)
            val fragment = DynamicListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dynamic_list
    }

    /**
     * Creates a new dialog each time but shares moreActionListener, and the dialog passes position
     * back into onNotInterested.
     */
    fun showMoreDialog(bean: DynamicBean, position: Int) {
        MoreActionDialog(
            context, moreActionListener, bean, position
        ).show()
    }

    /**
     * type chooses both the id that is sent (the post id for 0, the author uid otherwise) and the
     * cleanup done on success.
     */
    fun dislikeDynamic(bean: DynamicBean, position: Int,type:Int) {
        // type :0 dynamic， 2： 用户
        viewModel.dislike(if (type == 0) bean.id else bean.uid,type)
            .applySchedulers()
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ResponseObserver<BaseResponse<String>>(this) {

                override fun onNext(t: BaseResponse<String>) {
                    if (type == 0) {
                        // A negative position leaves the list unchanged, but the success dialog
                        // still shows.
                        if (position >= 0) {
                            dynamicAdapter.remove(position)
                        }
                    } else {
                        // Removes the author's rows from the adapter's own list, then rebinds it;
                        // for example, 5 rows with 2 by that author leave 3. When none remain, the
                        // adapter is cleared and the placeholder is forced into its empty state.
                        val itemList = dynamicAdapter.data
                        itemList.removeAll {
                            it.uid == bean.uid
                        }
                        if (itemList.size == 0) {
                            with(dynamicAdapter) {
                                setNewData(null)
                            }
                            placeholderView.showEmpty()
                        } else {
                            dynamicAdapter.setNewData(itemList)
                        }
                    }
                    // Shown for both dislike types once the request succeeds.
                    DislikeSuccessDialog(context).show()
                }

                override fun onErrorMsg(code: Int, message: String?) {

                    showToast(getString(R.string.preview_set_fail))
                }
            })
    }

    /**
     * Re-reads listType from the arguments, so the name is right even before initView has run.
     */
    override fun getName(): String {
        listType = requireArguments().getString("KEY_TYPE", "RECOMMEND")
        return if (listType == "RECOMMEND") "发现-推荐" else "发现-动态"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every video held by the shared GSYVideoManager, whatever its playTag.
        GSYVideoManager.releaseAllVideos()
    }

    override fun onPause() {
        super.onPause()
        // GSYVideoManager.onPause() is skipped while playTag is one of the two details tags. The video-row click sets
        // one of them before opening details.
        if (GSYVideoManager.instance().playTag != "DYNAMIC_VIDEO_DETAIL_TAG" && GSYVideoManager.instance().playTag != "DYNAMIC_DETAILS_VIDEO_TAG") {
            GSYVideoManager.onPause()
        }
        // Auto-play on scroll is disabled while paused, and onResume turns it back on.
        autoPlayListener.setPlayEnabled(false)
    }

    override fun onResume() {
        super.onResume()

        autoPlayListener.setPlayEnabled(true)

        // If playTag belongs to this list and playPosition is set (0 or more), GSYVideoManager.onResume() is used.
        // Otherwise, when there is data, playback starts from whichever item is visible.
        if ( GSYVideoManager.instance().playPosition >= 0 && GSYVideoManager.instance().playTag == listType) {
            GSYVideoManager.onResume()
        } else {
            if (CollectionUtils.isNotEmpty(dynamicAdapter.data)) {
                autoPlayListener.playVisibleItem(recyclerView)
            }
        }

        // Runs after the resume check above. On return from details the tag still names the
        // details screen, so playback restarts from the visible item, and only afterwards is the
        // tag handed back to listType.
        if(GSYVideoManager.instance().playTag == "DYNAMIC_VIDEO_DETAIL_TAG" ||
            GSYVideoManager.instance().playTag == "DYNAMIC_DETAILS_VIDEO_TAG"){
            // 更新播放tag
            GSYVideoManager.instance().playTag = listType
        }
    }

    /**
     * The CreateDynamicEvent subscription exists only for the "DYNAMIC" list; it inserts each new
     * post at index 0 and scrolls there. This method must follow initView, because every path here
     * reaches recyclerView or the lazy adapter.
     */
    override fun loadData() {
        if (listType == "DYNAMIC") {
            RxBus.getDefault().toFlowable(CreateDynamicEvent::class.java)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe({ createEvent ->
                    dynamicAdapter.addData(0, createEvent.dynamicBean)
                    recyclerView.scrollToPosition(0)
                }) {}
        }
        loadPage(true)
        subscribeEvents()
    }
}
