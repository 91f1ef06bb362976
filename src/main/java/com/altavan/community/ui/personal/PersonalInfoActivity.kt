/*
 * Shows a user's profile page: a collapsing header with avatar, name, location flag, user code,
 * fans/followed/post counts and a follow or edit button, above a paged list of that user's posts.
 * initData stores the intent's user id in the view model, then loads the header info and the first
 * page of posts. Pull-to-refresh repeats both loads, and load-more fetches later pages. The app
 * bar offset fades the header, switches toolbar icons and decides whether the refresh gesture is
 * allowed. Post actions (like, delete, report, translate) go through the view model and then
 * rebind one row by payload, while RxBus events keep like and follow state in step with other
 * screens.
 */
package com.altavan.community.ui.personal

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.viewModels
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.arjinmc.recyclerviewdecoration.RecyclerViewLinearItemDecoration
import com.bumptech.glide.Glide
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.altavan.commlib.dialog.CommonTipsDialog
import com.altavan.commlib.widget.roundwidget.RoundText
import com.altavan.community.R
import com.altavan.community.base.CommunityBaseActivity
import com.altavan.community.bean.BaseResponse
import com.altavan.community.bean.DynamicBean
import com.altavan.community.bean.HomePageInfo
import com.altavan.community.bean.ReportEvent
import com.altavan.community.bean.Talk
import com.altavan.community.bean.req.ReqReportDynamic
import com.altavan.community.event.DynamicEvent
import com.altavan.community.event.FollowEvent
import com.altavan.community.ui.dynamics.DynamicDetailsActivity
import com.altavan.community.ui.dynamics.TalkDynamicListActivity
import com.altavan.community.ui.dynamics.adapter.DynamicListMultipleItemAdapter
import com.altavan.community.ui.personal.fans.FansOrFollowListActivity
import com.altavan.community.utils.RecyclerViewAutoPlayScrollListener
import com.altavan.community.widget.EmptyPlaceholderView
import com.altavan.user.bean.UserInfo
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.uber.autodispose.android.lifecycle.autoDispose

import dagger.hilt.android.AndroidEntryPoint

import io.reactivex.android.schedulers.AndroidSchedulers

import javax.inject.Inject

import kotlin.math.abs

import unnamed.BackgroundUtils
import unnamed.DialogStyles
import unnamed.DividerDrawable
import unnamed.DynamicTranslator
import unnamed.RxBus
import unnamed.ListLoadObserver
import unnamed.LocationFormatter
import unnamed.LocationUtils
import unnamed.LogHelper
import unnamed.AppDialog
import unnamed.ResponseObserver
import unnamed.UserDao
import unnamed.applySchedulers
import unnamed.withLifecycle
import unnamed.handleResponse

import me.jessyan.autosize.AutoSizeCompat
import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * @Description: 个人主页
 */
@AndroidEntryPoint
class PersonalInfoActivity : Hilt_PersonalInfoActivity() {

    /**
     * Hilt injects this field. Its observable feeds bindUserInfo, but only when the page belongs
     * to the logged-in user (see observeUserInfo).
     */
    @Inject
    lateinit var mUserInfoDAO: UserDao

    /**
     * initView assigns this and the view fields below it with findViewById. Reading any of them
     * before initView runs throws UninitializedPropertyAccessException.
     */
    lateinit var rv_dynamic: RecyclerView
    lateinit var collapsingtoolbarlayout: CollapsingToolbarLayout
    lateinit var cl_top_bar: ConstraintLayout
    lateinit var appbar_layout: AppBarLayout
    lateinit var cl_head_cover: ConstraintLayout
    lateinit var top_bg: View
    lateinit var tv_top_follow: TextView
    lateinit var iv_top_more: ImageView
    lateinit var iv_avatar: ImageFilterView
    lateinit var tv_nickname: TextView
    lateinit var tv_fans: TextView
    lateinit var tv_fans_count: TextView
    lateinit var tv_followed_count: TextView
    lateinit var tv_followed: TextView
    lateinit var tv_dynamic_count: TextView
    lateinit var tv_dynamic: TextView
    lateinit var tv_modify_data: RoundText
    lateinit var iv_back: ImageView

    lateinit var refreshlayout: SwipeRefreshLayout

    /**
     * Holds the last vertical offset reported by the app bar. It is 0 when the bar is fully
     * expanded and turns negative as the bar collapses. updateRefreshEnabled reads it.
     */
    var scrollOffset = 0

    /**
     * Makes the collapse stop once the top bar's height is left, so the bar stays visible.
     * initView calls this from a post() because the measured height is still 0 before layout.
     */
    private fun adjustToolbarHeight() {
        collapsingtoolbarlayout.minimumHeight = cl_top_bar.height
    }
    /**
     * Returns the lazily built placeholder, so the first call creates it and sets tvEmptyMessage
     * as a side effect.
     */
    @JvmName("placeholderView")
    private fun getEmptyPlaceholderView(): EmptyPlaceholderView = emptyPlaceholderView
    /**
     * The first call builds the adapter, which also inflates medalBarView and the empty
     * placeholder.
     */
    @JvmName("listAdapter")
    private fun getDynamicAdapter(): DynamicListMultipleItemAdapter = dynamicAdapter
    /**
     * The view model is scoped to this activity. It holds userId, homePageInfo and the paging
     * state that the methods below rely on.
     */
    private val viewModel: PersonalInfoViewModel by viewModels()
    /**
     * This is set when medalBarView is inflated, which happens when the adapter is first built in
     * initView. That is before bindHomePage can run.
     */
    lateinit var tvListDynamicCount: TextView
    lateinit var tv_location: TextView
    lateinit var tv_big_nickname: TextView
    lateinit var iv_location: SimpleDraweeView
    lateinit var iv_big_avatar: ImageFilterView
    lateinit var tv_user_code: TextView

    /**
     * Example: with totalScrollRange 400 and offset -360, progress is 0.9 and isShow is false.
     * top_bg is then shown, the small avatar and name get alpha 0.9 and cl_head_cover gets 0.1. At
     * offset -200, progress is 0.5 and isShow is true, so the small avatar and name are fully
     * transparent.
     */
    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val totalScrollRange: Int = appBarLayout.getTotalScrollRange()
        scrollOffset = verticalOffset
        updateRefreshEnabled()

        // The offset runs from -totalScrollRange up to 0, so progress runs from 0 (expanded) to 1
        // (collapsed).
        val progress: Float = Math.abs(verticalOffset * 1.0f / totalScrollRange)
        cl_head_cover.alpha = 1 - progress
        // isShow means the large header is still less than 80% collapsed.
        val isShow = progress < 0.8f

        top_bg.visibility = if (isShow) View.GONE else View.VISIBLE
        // The toolbar follow button appears only after the header has collapsed, and only on
        // another user's page. The more icon on the next line follows the opposite rule.
        tv_top_follow.visibility = if (isShow || viewModel.isMyPage()) View.GONE else View.VISIBLE
        iv_top_more.visibility = if (isShow && !viewModel.isMyPage()) View.VISIBLE else View.GONE
        val alpha = if (isShow) 0f else progress
        iv_avatar.alpha = alpha
        tv_nickname.alpha = alpha
        tv_top_follow.alpha = alpha
        // The post list is enabled only when the app bar is fully collapsed.
        rv_dynamic.isEnabled = abs(verticalOffset) == totalScrollRange
    }

    /**
     * Pull-to-refresh handler. It reloads the header info and restarts the post list from the
     * first page.
     */
    private fun onRefreshRequested() {
        // The shared player is released only when its playTag equals this screen's TAG. The same check guards
        // onPause, onResume and onDestroy.
        if (GSYVideoManager.instance().playTag == TAG) {
            GSYVideoManager.releaseAllVideos()
        }
        loadHomePageInfo()
        loadDynamics(true)
    }

    /**
     * Called by the adapter's load-more listener that initView registers.
     */
    private fun onLoadMoreRequested() {
        // When the view model reports no more data, the adapter's loadMoreEnd is called instead of
        // requesting another page.
        if (viewModel.isLoadMoreEnd()) {
            dynamicAdapter.loadMoreEnd()
        } else {
            loadDynamics(false)
        }
    }

    /**
     * Deletes the post on the server. On success it shows a toast and removes the row at the index
     * the menu passed in. autoDispose ends the subscription at ON_DESTROY.
     */
    private fun deleteDynamic(bean: DynamicBean, position: Int) {
        viewModel.deleteDynamic(bean.id)
            .applySchedulers()
            .autoDispose(this, Lifecycle.Event.ON_DESTROY)
            .subscribe(object : ResponseObserver<BaseResponse<String>>(this) {
                override fun onNext(t: BaseResponse<String>) {
                    showToast(getString(R.string.s_125))
                    dynamicAdapter.remove(position)
                }

                override fun onErrorMsg(code: Int, message: String?) {
                    showToast(message)
                }
            })
    }

    /**
     * Bottom confirmation dialog. The negative button only dismisses it. The positive button
     * dismisses it and then starts the delete request.
     */
    private fun showDeleteDialog(bean: DynamicBean, position: Int) {
        CommonTipsDialog(context, Gravity.BOTTOM)
            .setMessage(getString(R.string.s_126))
            .setNegativeButton(getString(R.string.s_127)) { dialogFragment: DialogFragment, _ -> dialogFragment.dismiss() }
            .setPositiveButton(getString(R.string.s_128)) { fragment, _ ->
                fragment?.dismiss()
                deleteDynamic(bean, position)
            }.show(supportFragmentManager, "delelte")
    }

    /**
     * Bottom sheet with two entries: tv_1 asks for confirmation and then deletes the post, and
     * tv_2 opens a report for it. The item-menu click reaches this only on the user's own page.
     */
    private fun showMoreMenu(bean: DynamicBean, position: Int) {
        val builder = AppDialog.Builder()
        builder.configDialog { params ->
            params.gravity = Gravity.BOTTOM
            params.absoluteWidth = ViewGroup.LayoutParams.MATCH_PARENT
            params.animStyle = DialogStyles.BOTTOM
        }.setBodyView(R.layout.dialog_list_menu) { viewHolder -> // 操作布局
            // 背景
            val drawable = DividerDrawable(Color.WHITE, AutoSizeUtils.mm2px(this, 15f))
            BackgroundUtils.setBackground(viewHolder.getRootView(), drawable)
            viewHolder.setTextRes(R.id.tv_1, R.string.s_101)
            viewHolder.setTextRes(R.id.tv_2, R.string.s_103)
            viewHolder.findView<View>(R.id.tv_1).setOnClickListener {
                // 删除贴子
                builder.dismiss()
                showDeleteDialog(bean, position)
            }
            viewHolder.findView<View>(R.id.tv_2).setOnClickListener {
                // 举报贴子
                builder.dismiss()
                openReport(ReqReportDynamic(source = "个人页", toId = bean.id, toType = ReqReportDynamic.TO_TYPE_DYNAMIC, dynamic = bean))
            }
        }
        // Re-applies AutoSize's density conversion to the activity's base resources just before
        // the dialog is built and shown.
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources())
        builder.show(supportFragmentManager)
    }

    /**
     * Does nothing when checkLogin returns false. Otherwise it sends the like toggle tagged with
     * this page's source label.
     */
    private fun likeDynamic(bean: DynamicBean, position: Int) {
        if (!checkLogin()) {
            return
        }
        viewModel.likeOrCancelDynamic(bean, "个人页")
            .applySchedulers()
            .autoDispose(this, Lifecycle.Event.ON_DESTROY)
            .subscribe(object : ResponseObserver<Any>(this) {
                override fun onNext(reward: Any) {
                    // notifyItemChanged takes an adapter position, so the data index is shifted by
                    // dynamicAdapter.headerLayoutCount. The payload limits the rebind to the like state.
                    dynamicAdapter.notifyItemChanged(position + dynamicAdapter.headerLayoutCount, "PAYLOAD_LIKE")
                }

                override fun onErrorMsg(code: Int, message: String?) {
                    showToast(message)
                }
            })
    }

    /**
     * 显示/隐藏翻译
     */
    private fun showTranslation(bean: DynamicBean, position: Int) {
        // The callback runs once the translation state of the bean has changed. It then rebinds
        // only that row's translation part.
        DynamicTranslator.translate(this, this, bean) {
            refreshDynamicItem(position, "PAYLOAD_TRANSLATION")
        }
    }

    /**
     * i is a data index, and notifyItemChanged needs an adapter position. With the medal bar as
     * the one header, data index 0 becomes position 1. s is the payload name passed through to the
     * adapter.
     */
    fun refreshDynamicItem(i: Int, s: String) {
        dynamicAdapter.notifyItemChanged(i + dynamicAdapter.headerLayoutCount, s)
    }

    /**
     * super runs first, and then the shared player is released if it belongs to this screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (GSYVideoManager.instance().playTag == TAG) {
            GSYVideoManager.releaseAllVideos()
        }
    }

    override fun onPause() {
        super.onPause()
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

    /**
     * Built on first use, which is when the adapter calls setEmptyView. The progress view gets
     * this list's placeholder image. The empty view's message TextView is stored in tvEmptyMessage
     * for initData to fill. Tapping either the empty view or the error view reloads the list from
     * the first page.
     */
    private val emptyPlaceholderView: EmptyPlaceholderView by lazy {
        object : EmptyPlaceholderView(this) {
            override fun getEmptyLayoutId(): Int = R.layout.view_empty
            override fun getErrorLayoutId(): Int = R.layout.view_error
            override fun getEmptyProgressLayoutId(): Int = R.layout.view_progress_single_img
        }.apply {
            progressView.findViewById<ImageView>(R.id.iv_placeholder).setImageResource(R.drawable.icon_dynamic_list_progress)
            emptyView.run {
                findViewById<TextView>(R.id.txt_message).let {
                    tvEmptyMessage = it
                }
                setOnClickListener {
                    loadDynamics(true)
                }
            }
            errorView.setOnClickListener {
                loadDynamics(true)
            }
        }
    }
    /**
     * Created with 501 and TAG. TAG is the same tag the scroll listener and lifecycle callbacks
     * compare against the player's playTag.
     */
    private val dynamicAdapter: DynamicListMultipleItemAdapter by lazy {
        DynamicListMultipleItemAdapter(501, TAG).apply {
            // Opens the post details. The shared player is then released, whatever its playTag is.
            setOnItemClickListener { _, _, position ->
                val item = getItem(position)
                // Only items of view type 3 pass GSYVideoManager.instance().playPosition on to the details screen.
                if (getItemViewType(position + headerLayoutCount) == 3) {
                    if (item != null) {
                        DynamicDetailsActivity.start("个人页", this@PersonalInfoActivity, item, GSYVideoManager.instance().playPosition)
                    }
                } else {
                    if (item != null) {
                        DynamicDetailsActivity.start("个人页", this@PersonalInfoActivity, item)
                    }
                }
                GSYVideoManager.releaseAllVideos()
            }
            // Routes taps on controls inside a row. Every branch skips the action when getItem
            // returns null for the position.
            setOnItemChildClickListener { _, view: View?, position: Int ->
                val item = getItem(position)
                when (view?.id) {
                    // On the user's own page the menu offers delete or report. On anyone else's
                    // page it opens the report directly.
                    R.id.iv_menu -> {
                        if (viewModel.isMyPage()) {
                            // 删除自己的贴子
                            getItem(position)?.let {
                                showMoreMenu(it, position)
                            }
                        } else {
                            // 去举报贴子
                            item?.let {
                                openReport(ReqReportDynamic(source = "个人页", toId = it.id, toType = ReqReportDynamic.TO_TYPE_DYNAMIC, dynamic = it))
                            }
                        }
                    }
                    R.id.tv_translation -> {
                        // 显示/隐藏 翻译
                        item?.let {
                            showTranslation(it, position)
                        }
                    }
                    R.id.like_layout -> {
                        // 喜欢贴子
                        item?.let {
                            likeDynamic(it, position)
                        }
                    }
                    R.id.talk_layout -> {
                        // 打开讨论列表
                        item?.let { item1 ->
                            if (item1.subjectId != null && item1.subjectName != null) {
                                TalkDynamicListActivity.start(this@PersonalInfoActivity, Talk(item1.subjectId!!, item1.subjectName!!), "个人页")
                            }
                        }
                    }
                    else -> {
                    }
                }

            }
            // The medal bar is handed to the adapter's addHeaderView before the empty placeholder is set
            // through setEmptyView.
            addHeaderView(medalBarView) // 个人动态页 徽章栏
            setEmptyView(getEmptyPlaceholderView())
        }
    }

    /**
     * Inflated with rv_dynamic as parent for layout params but not attached (false), because
     * addHeaderView attaches it. This means rv_dynamic must already be assigned on first access.
     * It also captures tvListDynamicCount.
     */
    val medalBarView: View by lazy {
        layoutInflater.inflate(R.layout.layout_personal_medal_bar, rv_dynamic, false).apply { tvListDynamicCount = findViewById(R.id.tv_list_dynamic_count) }
    }
    /**
     * Assigned inside the emptyPlaceholderView builder. initData writes the message text that fits
     * own or other pages into it.
     */
    lateinit var tvEmptyMessage: TextView

    /**
     * Views must be looked up before the adapter is set, because setting the adapter builds it
     * together with medalBarView, which inflates against rv_dynamic.
     */
    override fun initView() {
        rv_dynamic = findViewById(R.id.rv_dynamic)
        collapsingtoolbarlayout = findViewById(R.id.collapsingtoolbarlayout)
        cl_top_bar = findViewById(R.id.cl_top_bar)
        appbar_layout = findViewById(R.id.appbar_layout)
        cl_head_cover = findViewById(R.id.cl_head_cover)
        top_bg = findViewById(R.id.top_bg)
        tv_top_follow = findViewById(R.id.tv_top_follow)
        iv_top_more = findViewById(R.id.iv_top_more)
        iv_avatar = findViewById(R.id.iv_avatar)
        tv_nickname = findViewById(R.id.tv_nickname)
        tv_fans = findViewById(R.id.tv_fans)
        tv_fans_count = findViewById(R.id.tv_fans_count)
        tv_followed_count = findViewById(R.id.tv_followed_count)
        tv_followed = findViewById(R.id.tv_followed)
        tv_dynamic_count = findViewById(R.id.tv_dynamic_count)
        tv_dynamic = findViewById(R.id.tv_dynamic)
        tv_modify_data = findViewById(R.id.tv_modify_data)
        iv_back = findViewById(R.id.iv_back)
        refreshlayout = findViewById(R.id.refreshlayout)
        tv_location = findViewById(R.id.tv_location)
        tv_big_nickname = findViewById(R.id.tv_big_nickname)
        iv_location = findViewById(R.id.iv_location)
        iv_big_avatar = findViewById(R.id.iv_big_avatar)
        tv_user_code = findViewById(R.id.tv_user_code)

        rv_dynamic.adapter = getDynamicAdapter()
        // Adds a 10mm-converted divider in #F8F8F8 between rows. The four listed view types get no
        // divider.
        rv_dynamic.addItemDecoration(
            RecyclerViewLinearItemDecoration.Builder(context)
                .thickness(AutoSizeUtils.mm2px(context, 10f))
                .ignoreTypes(intArrayOf(273, 546, 819, 1365))
                .color(Color.parseColor("#F8F8F8"))
                .create()
        )
        // The autoplay listener gets TAG and the lifecycle, so playback it starts carries this
        // screen's tag.
        rv_dynamic.addOnScrollListener(RecyclerViewAutoPlayScrollListener(this, TAG, lifecycle))
        collapsingtoolbarlayout.post {
            adjustToolbarHeight()
        }
        appbar_layout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            onAppBarOffsetChanged(appBarLayout, verticalOffset)
        })
        tv_fans.setOnClickListener(this::onViewClick)
        tv_fans_count.setOnClickListener(this::onViewClick)
        tv_followed_count.setOnClickListener(this::onViewClick)
        tv_followed.setOnClickListener(this::onViewClick)
        tv_dynamic_count.setOnClickListener(this::onViewClick)
        tv_dynamic.setOnClickListener(this::onViewClick)
        tv_modify_data.setOnClickListener(this::onViewClick)
        iv_back.setOnClickListener(this::onViewClick)
        tv_top_follow.setOnClickListener(this::onViewClick)
        iv_top_more.setOnClickListener(this::onViewClick)
        refreshlayout.setOnRefreshListener {
            onRefreshRequested()
        }
        getDynamicAdapter().setOnLoadMoreListener({ onLoadMoreRequested() }, rv_dynamic)

        // Any ReportEvent on the bus finishes this activity. Errors are only printed.
        RxBus.getDefault().toFlowable(ReportEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(this, Lifecycle.Event.ON_DESTROY)
            .subscribe({ finish() }, { it.printStackTrace() })
    }

    @SuppressLint("SetTextI18n")
    fun onViewClick(view: View) {
        when (view.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.tv_fans, R.id.tv_fans_count -> {
                // 粉丝
                FansOrFollowListActivity.start(context, 1, viewModel.userId)
            }
            R.id.tv_followed, R.id.tv_followed_count -> {
                // 关注
                FansOrFollowListActivity.start(context, 2, viewModel.userId)
            }
            R.id.tv_dynamic, R.id.tv_dynamic_count -> {
                // 动态
                PersonalDynammicsActivity.start(context, viewModel.userId)
            }
            // The same button edits the profile on the user's own page and toggles follow on
            // anyone else's page.
            R.id.tv_modify_data -> {
                if (viewModel.isMyPage()) {
                    // 编辑资料
                    openEditProfile()
                } else {
                    // 关注，取消关注
                    followOrUnfollow()
                }
            }
            R.id.tv_top_follow -> {
                // 关注，取消关注
                followOrUnfollow()
            }
            R.id.iv_top_more -> {
                // 查看别人 个人页，需要去举报
                openReport(ReqReportDynamic(toId = viewModel.homePageInfo.uid, toType = ReqReportDynamic.TO_TYPE_USER))
            }
        }
    }

    /**
     * Opens the profile editor through the user router.
     */
    fun openEditProfile() {
        getUserRouter().openProfile(context)
    }

    /**
     * Refresh is allowed only while the app bar is fully expanded. When the bar is collapsed,
     * refresh is turned off only if nothing is refreshing, so a running refresh keeps its spinner.
     * WrapObserver calls this again after refreshed data arrives.
     */
    fun updateRefreshEnabled() {
        if (scrollOffset >= 0) {
            refreshlayout.isEnabled = true
        } else if (!refreshlayout.isRefreshing()) {
            refreshlayout.isEnabled = false
        }
    }

    /**
     * On the user's own page, tv_modify_data becomes the edit button and the toolbar follow button
     * is hidden. On other pages both buttons show the follow state.
     */
    fun updateFollowButton() {
        val myPage = viewModel.isMyPage()
        if (myPage) {
            tv_modify_data.visibility = View.VISIBLE
            tv_modify_data.setText(R.string.modify_data)
            tv_top_follow.visibility = View.GONE
        } else {
            // Only the string "1" counts as followed. Null or any other value shows the follow
            // label.
            val isFollowed = viewModel.homePageInfo.isFollow == "1"
            tv_modify_data.visibility = View.VISIBLE
            tv_modify_data.setText(if (isFollowed) R.string.personal_followed else R.string.personal_follow)
            // isSelected lets the buttons' selector drawables style the followed state.
            tv_modify_data.isSelected = isFollowed

            tv_top_follow.visibility = View.VISIBLE
            tv_top_follow.setText(if (isFollowed) R.string.personal_followed else R.string.personal_follow)
            tv_top_follow.isSelected = isFollowed
        }
    }

    /**
     * Relies on initView having already run, because tvEmptyMessage and the adapter are built
     * there.
     */
    override fun initData() {
        // 初始化 userId
        val userId = intent.getStringExtra("KEY_USER_ID")
        // The extra may be null. userId must be set before the isMyPage checks below, since they
        // depend on it.
        viewModel.userId = userId
        getDynamicAdapter().moreMenu = viewModel.isMyPage()
        tvEmptyMessage.setText(if (viewModel.isMyPage()) R.string.s_135 else R.string.s_146)
        iv_top_more.visibility = if (viewModel.isMyPage()) View.GONE else View.VISIBLE
        // Shows the spinner for the first load. The list observer is handed the refresh layout for
        // the load.
        refreshlayout.isRefreshing = true
        loadHomePageInfo()
        loadDynamics(true)
        subscribeEvents()
        observeUserInfo()
    }

    @SuppressLint("SetTextI18n")
    fun observeUserInfo() {
        if (viewModel.isMyPage()) {
            mUserInfoDAO.observable
                .applySchedulers()
                .autoDispose(this, Lifecycle.Event.ON_DESTROY)
                .subscribe({ user -> bindUserInfo(user) }, { ex ->
                    ex.printStackTrace()
                })
        }
    }

    @SuppressLint("SetTextI18n")
    fun bindUserInfo(user: UserInfo) {
        tv_nickname.text = user.firstName
        tv_location.text = LocationFormatter.format(user.locationCode, LocationUtils.getLocationName(user.location)) // 大图昵称旁边的国家
        tv_big_nickname.text = user.firstName // 大图昵称
        iv_location.visibility = if (LocationUtils.getCountryCode(user.locationCode).isNullOrEmpty()) { // 大图昵称旁边的国旗
            View.GONE
        } else {
            View.VISIBLE
        }
        iv_location.setImageURI(String.format("https://cdn.example/CountryFlags/%s.png", LocationUtils.getCountryCode(user.locationCode)))
        // The same Glide request is loaded into both the large and the small avatar views.
        Glide.with(this).load(user.avatar)
            .placeholder(R.drawable.default_round_avatar).run {
                into(iv_big_avatar)
                into(iv_avatar) // 海报昵称左侧头像
            }
    }

    /**
     * handleResponse unwraps the response before bindHomePage. Errors are only logged, so the
     * header keeps its previous content.
     */
    fun loadHomePageInfo() {
        viewModel.getUserPersonalInfo()
            .applySchedulers()
            .handleResponse()
            .autoDispose(this, Lifecycle.Event.ON_DESTROY)
            .subscribe({ info -> bindHomePage(info) }, { ex ->
                LogHelper.e(TAG, ex.message, ex)
            })
    }

    @SuppressLint("SetTextI18n")
    private fun bindHomePage(info: HomePageInfo) {
        tv_nickname.text = info.name
        tv_fans_count.text = info.fansCount.toString()
        tv_followed_count.text = info.followCount.toString()
        tv_dynamic_count.text = info.dynamicCount.toString()
        tvListDynamicCount.text = info.dynamicCount.toString() // 列表中，我的贴子数
        tv_big_nickname.text = info.name // 大图昵称
        tv_location.text = LocationFormatter.format(info.locationCode, LocationUtils.getLocationName(info.location)) // 大图昵称旁边的国家
        tv_user_code.text = "ID:${info.userCode}" // 用户唯一编号
        iv_location.visibility = if (LocationUtils.getCountryCode(info.locationCode).isNullOrEmpty()) { // 大图昵称旁边的国旗
            View.GONE
        } else {
            View.VISIBLE
        }
        iv_location.setImageURI(String.format("https://cdn.example/CountryFlags/%s.png", LocationUtils.getCountryCode(info.locationCode)))
        Glide.with(this).load(info.headImg)
            .placeholder(R.drawable.default_round_avatar).run {
                into(iv_big_avatar)
                into(iv_avatar) // 海报昵称左侧头像
            }
        updateFollowButton()
    }

    /**
     * isRefresh true asks the view model for the first page, and false asks for the next page.
     * WrapObserver applies the result to the refresh layout, the adapter and the placeholder.
     */
    private fun loadDynamics(isRefresh: Boolean)  {
        viewModel.getDynamicList(isRefresh)
            .applySchedulers()
            .autoDispose(this, Lifecycle.Event.ON_DESTROY)
            .subscribe(WrapObserver(isRefresh, this, refreshlayout, dynamicAdapter, emptyPlaceholderView))
    }

    /**
     * A nested class, not inner, so it reaches the activity only through the explicit activity
     * parameter.
     */
    private class WrapObserver(private val isRefresh: Boolean, private val activity: PersonalInfoActivity, refreshLayout: SwipeRefreshLayout, adapter: DynamicListMultipleItemAdapter, emptyPlaceholderView: EmptyPlaceholderView) : ListLoadObserver<DynamicBean>(isRefresh, refreshLayout, adapter, emptyPlaceholderView) {

        /**
         * On a refresh it re-checks whether pull-to-refresh is allowed before the base observer
         * handles the list.
         */
        override fun onNext(list: List<DynamicBean>) {
            if (isRefresh) {
                activity.updateRefreshEnabled()
            }
            super.onNext(list)
        }

        /**
         * Does not call the base implementation. Errors only produce a toast.
         */
        override fun onErrorMsg(code: Int, message: String?) {
            activity.showToast(message)
        }
    }

    /**
     * Skipped when checkLogin returns false. On success the returned HomePageInfo is not read.
     * updateFollowButton reads viewModel.homePageInfo instead.
     */
    fun followOrUnfollow() {
        if (!checkLogin()) {
            return
        }
        viewModel.followOrCancelUser()
            .applySchedulers()
            .autoDispose(this, Lifecycle.Event.ON_DESTROY)
            .subscribe(object : ResponseObserver<HomePageInfo>(this) {
                override fun onNext(t: HomePageInfo) {
                    updateFollowButton()
                }

                override fun onErrorMsg(code: Int, message: String?) {
                    showToast(message)
                }
            })
    }

    /**
     * Both subscriptions observe on the main thread and end at ON_DESTROY.
     */
    private fun subscribeEvents() {
        RxBus.getDefault()
            .toFlowable(DynamicEvent::class.java)
            .withLifecycle(this)
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(this, Lifecycle.Event.ON_DESTROY)
            .subscribe({ dynamicEvent ->
                // 有贴子更新，刷新列表贴子数据
                val position = dynamicAdapter.indexOfId(dynamicEvent.dynamicBean.id)
                if (position != null) {
                    val item = dynamicAdapter.data[position]
                    item.isLiked = dynamicEvent.dynamicBean.isLiked
                    item.likeCount = dynamicEvent.dynamicBean.likeCount
                    refreshDynamicItem(position, "PAYLOAD_LIKE")
                }
                LogHelper.d("position $position")
            }, { LogHelper.error("dynamic更新事件", it) })
        RxBus.getDefault()
            .toFlowable(FollowEvent::class.java)
            .withLifecycle(this)
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(this, Lifecycle.Event.ON_DESTROY)
            .subscribe({ followEvent ->
                if (viewModel.homePageInfo.uid == followEvent.targetUserId) {
                    viewModel.homePageInfo.isFollow = if (followEvent.isFollow) { "1" } else { "0" }
                }
                updateFollowButton()
            }, { LogHelper.error("关注 事件", it) })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_personal
    }

    companion object {
        /**
         * Starts this screen for the given user. initData reads the id back from the KEY_USER_ID
         * extra.
         */
        fun start(context: Context, userId: String) {
            val intent = Intent(context, PersonalInfoActivity::class.java)
            intent.putExtra("KEY_USER_ID", userId)
            context.startActivity(intent)
        }
    }
}
