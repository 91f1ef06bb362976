/*
 * Shows a two-page list screen (a recommend list and a dynamic list) in a ViewPager2 with a tab
 * strip, and keeps an upload status bar and a row of action buttons above it. initData binds
 * UploadService, and once connected the fragment's listener drives the bar through start,
 * progress, failure and idle, and keeps the task that the delete dialog cancels. RxBus events
 * switch to the dynamic page, open the create screen after an account config succeeds, and show
 * the create-panel button after a system config arrives. Each RxBus subscription ends at
 * ON_DESTROY. The unread count from the account view model sets a badge on the notice button, and
 * onDestroyView removes the listener and unbinds the service.
 */
package com.altavan.community.ui.findpage

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.altavan.commlib.dialog.CommonTipsDialog
import com.altavan.commlib.widget.alpha.AlphaImageButton
import com.altavan.community.R
import com.altavan.community.bean.UploadTask
import com.altavan.community.event.AccountConfigEvent
import com.altavan.community.event.AccountConfigSuccessEvent
import com.altavan.community.event.CreateDynamicEvent
import com.altavan.community.event.SysConfigEvent
import com.altavan.community.ui.create.DynamicCreateActivity
import com.altavan.community.ui.friend.FriendHomeActivity
import com.altavan.community.ui.notice.NoticeHomeActivity
import com.altavan.community.upload.UploadService
import com.altavan.mall.viewmodel.UserAccountViewModel
import com.altavan.sportdv.ui.MainActivity
import com.altavan.mall.viewmodel.UserTaskViewModel
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.model.VideoOptionModel
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import javax.inject.Inject
import q.rorbin.badgeview.QBadgeView
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import unnamed.AnalyticsTracker
import unnamed.CreateDynamicPanel
import unnamed.RxBus
import unnamed.KeyValueStore
import unnamed.LogHelper as Logger
import unnamed.PageState
import unnamed.UploadListener as UploadTaskListener

@AndroidEntryPoint
class FindPageFragment : Hilt_FindPageFragment() {

    @Inject
    lateinit var userAccountViewModel: UserAccountViewModel
    @Inject
    lateinit var taskViewModel: UserTaskViewModel
    private lateinit var viewPager: ViewPager2
    private lateinit var tablayout: TabLayout
    /**
     * Lazy because requireContext() throws before attach; the one badge view is reused by every
     * showNoticeBadge call.
     */
    private val badgeView: QBadgeView by lazy { QBadgeView(requireContext()) }

    /**
     * Lazy, so arguments are read at first use; a missing or different "flavor" gives the second
     * pair. Both arrays hold two titles, and that size sets the page count.
     */
    private val tabTitles by lazy {
        if (arguments?.getString("flavor") == "yamaha") {
            arrayOf(getString(R.string.find_page),  getString(R.string.tab_dynamic))
        } else {
            arrayOf(getString(R.string.tab_recommend), getString(R.string.tab_dynamic))
        }
    }

    /**
     * Position 0 builds the "RECOMMEND" list and every later position the "DYNAMIC" list.
     * getItemId is not overridden, so each page is tagged "f" plus its position, which refreshList
     * depends on.
     */
    private val mPageAdapter by lazy {
        object : FragmentStateAdapter(this@FindPageFragment) {
            override fun getItemCount(): Int = tabTitles.size

            override fun createFragment(position: Int): Fragment {
                return when (position) {
                    0 -> DynamicListFragment.newInstance("RECOMMEND")
                    else -> DynamicListFragment.newInstance("DYNAMIC")
                }
            }
        }
    }

    /**
     * Last page found by refreshList; it is kept when a later lookup finds nothing.
     */
    private var dynamicListFragment: DynamicListFragment? = null
    private lateinit var iv_create_dynamic: AlphaImageButton
    private lateinit var iv_create_dynamic_post: AlphaImageButton
    private lateinit var iv_add_friend: AlphaImageButton
    private lateinit var iv_retry: ImageView
    private lateinit var iv_delete: ImageView


    /**
     * 上传 或者 处理发布页面
     */
    private lateinit var cl_upload_bar: ConstraintLayout
    private lateinit var pb_progress: ProgressBar
    private lateinit var tv_state: TextView

    /**
     * 消息通知
     */
    private lateinit var iv_notify: AlphaImageButton

    private lateinit var iv_thumb: ImageFilterView
    /**
     * Binder from UploadService, null until onServiceConnected runs.
     */
    private var uploadService: UploadService.TaskBinder? = null

    private fun handleNoticeCount(count: Int) {
        showNoticeBadge(count)
    }

    override fun getName(): String = ""

    override fun getLayoutId(): Int = R.layout.fragment_find_page

    /**
     * position comes from TabLayoutMediator and stays inside tabTitles, since the adapter's count
     * is tabTitles.size.
     */
    private fun setTabTitle(tab: TabLayout.Tab, position: Int) {
        tab.text = tabTitles[position]
    }

    /**
     * 删除任务提示，取消
     */
    private fun showDeleteTaskDialog(it: View) {
        // Hosted in childFragmentManager under the tag "deleteTask"; the negative button only
        // closes it, and the positive one cancels the current upload task.
        CommonTipsDialog(context).setTitle(getString(R.string.s_139))
            .setMessage(getString(R.string.s_140))
            .setNegativeButton(getString(R.string.s_127)) { dialog: DialogFragment?, view1: View? -> dismissDialog(dialog, view1) }
            .setPositiveButton(getString(R.string.s_128)) { dialog: DialogFragment?, view1: View? -> cancelUploadTask(dialog, view1) }
            .show(childFragmentManager, "deleteTask")
    }

    /**
     * 关闭提示
     */
    private fun dismissDialog(dialog: DialogFragment?, view1: View?) {
        dialog?.dismiss()
    }

    /**
     * 取消发布任务
     */
    private fun cancelUploadTask(dialog: DialogFragment?, view1: View?) {
        // currentTask is set by onStart and onFailed and cleared by onIdle.
        // With no current task, confirming only logs the cancel event and closes the dialog.
        if (currentTask != null) {
            uploadService?.onTaskFinished(currentTask!!)
        }
        Firebase.analytics.logEvent("发布_发布取消", Bundle())
        dialog?.dismiss()
    }

    @SuppressLint("CheckResult")
    override fun initData() {
        taskViewModel.loadUserCurrentTask(true)
        // Set on the shared GSYVideoManager singleton, so it reaches every player that uses that
        // manager, not only this page's lists.
        GSYVideoManager.instance().setOptionModelList(arrayListOf(
            VideoOptionModel(
                4,
                "enable-accurate-seek",
                1
            )
        ))
        // Observed with the fragment as owner, so updates stop once it is destroyed; each new
        // count redraws the badge.
        userAccountViewModel.getUnreadCountLiveData().observe(this) { count: Int ->
            handleNoticeCount(
                count
            )
        }

        // A CreateDynamicEvent jumps to the second page without animation; errors go to an empty
        // handler so the stream ends without crashing.
        RxBus.getDefault().toFlowable(CreateDynamicEvent::class.java)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe({ viewPager.setCurrentItem(1, false) }, { _: Throwable -> })
        PageState.set(8)
        // Bound through the activity, so onDestroyView must unbind through the same activity;
        // BIND_AUTO_CREATE creates the service if it is not running.
        requireActivity().bindService(
            Intent(requireContext(), UploadService::class.java),
            uploadServiceConnection,
            Context.BIND_AUTO_CREATE
        )
    }

    fun openNoticeHome(it: View) {
        if (!checkLogin("通知")) return
        NoticeHomeActivity.launch(requireContext())
    }

    fun openCreateDynamicPanel(view: View) {
        CreateDynamicPanel.show(requireContext())
    }

    fun onPostDynamicClick(view: View) {
        if (!checkLogin("发布作品")) return
        // With no stored AWS_KEY the create screen is not opened here: an AccountConfigEvent is
        // posted, and the AccountConfigSuccessEvent subscription in bindViews opens the screen
        // once that event arrives.
        val aWSKey = KeyValueStore.getString("AWS_KEY")
        if (aWSKey == null || aWSKey.isEmpty()) {
            RxBus.getDefault().post(AccountConfigEvent())
        } else {
            DynamicCreateActivity.Launcher.launchCreate(requireContext())
        }
    }

    fun openFriendHome(it: View) {
        FriendHomeActivity.launch(requireContext())
    }

    private fun retryUpload(view: View) {
        // Does nothing until the service is connected.
        uploadService?.resumeUpload()
    }

    /**
     * 上传任务服务连接
     */
    private val uploadServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName?, iBinder: IBinder?) {
            Logger.logDebug("服务连接")
            // The binder must be an UploadService.TaskBinder, or the cast throws
            // ClassCastException; upload callbacks start only after this registration.
            uploadService = iBinder as UploadService.TaskBinder
            uploadService?.addListener(uploadTaskListener)
        }

        override fun onServiceDisconnected(componentName: ComponentName?) {
            Logger.logDebug("服务连接关闭")
            // Android calls this only when the service's process is lost, not on unbindService.
            uploadService?.removeListener(uploadTaskListener)
        }
    }

    /**
     * 上传任务状态回调
     */
    private val uploadTaskListener: UploadTaskListener = object : UploadTaskListener {
        // A null task hides the bar. Otherwise the bar switches to progress mode with retry hidden
        // and shows the first file's cover, or the placeholder when the task has no files.
        override fun onStart(task: UploadTask?) {
            currentTask = task
            Logger.logWithTag("FindPageFragment", " 有任务启动了  ================")
            if (task != null) {
                iv_retry.visibility = View.GONE
                pb_progress.visibility = View.VISIBLE
                if (task.files.isNotEmpty()) {
                    Glide.with(requireContext()).load(task.files[0].cover)
                        .placeholder(R.drawable.icon_dynamic_no_media_cover).into(iv_thumb)
                } else {
                    Glide.with(requireContext()).load(R.drawable.icon_dynamic_no_media_cover)
                        .into(iv_thumb)
                }
                cl_upload_bar.setVisibility(View.VISIBLE)
            } else {
                cl_upload_bar.setVisibility(View.GONE)
            }
        }

        // With currentTask cleared, a later delete confirmation only logs the cancel event.
        override fun onIdle() {
            currentTask = null
            Logger.logWithTag("FindPageFragment", "上传队列完成了  ================")
            cl_upload_bar.setVisibility(View.GONE)
        }

        // The parameter shadows the field, hence the this@FindPageFragment qualifier. The bar
        // switches to retry mode: retry shown, progress hidden, failure text set.
        override fun onFailed(currentTask: UploadTask) {
            this@FindPageFragment.currentTask = currentTask
            if (currentTask.files.isNotEmpty()) {
                Glide.with(requireContext()).load(currentTask.files[0].cover)
                    .placeholder(R.drawable.icon_dynamic_no_media_cover).into(iv_thumb)
            } else {
                Glide.with(requireContext()).load(R.drawable.icon_dynamic_no_media_cover)
                    .into(iv_thumb)
            }
            Logger.logWithTag("FindPageFragment", "任务错误了  ================")
            cl_upload_bar.setVisibility(View.VISIBLE)
            iv_retry.visibility = View.VISIBLE
            pb_progress.visibility = View.GONE
            tv_state.setText(R.string.s_110)
        }

        // progress is a fraction: 0.456f times 100 is 45.6, toInt truncates to 45, so the label
        // ends in "45%" and the bar gets 45, which fills 45% at ProgressBar's default max of 100.
        override fun onProgress(progress: Float) {
            val progress = (progress * 100).toInt()
            tv_state.text = "" + getString(R.string.s_111) + " " + progress + "%"
            pb_progress.progress = progress
        }
    }
    private var currentTask: UploadTask? = null

    /**
     * Each call binds the same badge view to iv_notify again and sets its number to count.
     */
    private fun showNoticeBadge(count: Int) {
        badgeView.bindTarget(iv_notify)
            .setShowShadow(false)
            .setBadgeGravity(Gravity.END or Gravity.TOP)
            .setBadgeNumber(count)
    }


    /**
     * Position 0 logs "推荐" and any other position "动态", matching the order of the adapter's pages.
     */
    private fun trackTabSelected(position: Int) {
        AnalyticsTracker.trackEvent(
            "点击发现页TAB",
            "区域分类",
            if (position == 0) "推荐" else "动态"
        )
    }

    fun refreshList() {
        // The guard avoids the lateinit exception before bindViews and needs isAdded before
        // childFragmentManager is used. The tag "f" plus currentItem finds the page made by the
        // adapter; if that page is not built yet, the cast yields null and the cached page is
        // scrolled instead.
        if (::viewPager.isInitialized && isAdded) {
            dynamicListFragment = childFragmentManager.findFragmentByTag("f${viewPager.currentItem}") as? DynamicListFragment
        }
        dynamicListFragment?.scrollToTop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Acts only when a binder is already held, as when the view is rebuilt after onDestroyView
        // removed the listener.
        uploadService?.addListener(uploadTaskListener)
    }

    override fun bindViews() {
        viewPager = requireView().findViewById(R.id.viewPager)
        tablayout = requireView().findViewById(R.id.tablayout)
        iv_create_dynamic = requireView().findViewById(R.id.iv_create_dynamic)
        iv_create_dynamic_post = requireView().findViewById(R.id.iv_create_dynamic_post)
        iv_add_friend = requireView().findViewById(R.id.iv_add_friend)
        iv_retry = requireView().findViewById(R.id.iv_retry)
        iv_delete = requireView().findViewById(R.id.iv_delete)
        iv_notify = requireView().findViewById(R.id.iv_notify)
        pb_progress = requireView().findViewById(R.id.pb_progress)
        iv_thumb = requireView().findViewById(R.id.iv_thumb)
        cl_upload_bar = requireView().findViewById(R.id.cl_upload_bar)
        tv_state = requireView().findViewById(R.id.tv_state)
        // The adapter must be set before TabLayoutMediator.attach, which throws if the pager has
        // no adapter.
        viewPager.adapter = mPageAdapter
        // Both lists are made at once, so the "DYNAMIC" list is there to add a CreateDynamicEvent's
        // dynamic when the event switches to it.
        viewPager.offscreenPageLimit = 1
        TabLayoutMediator(tablayout, viewPager) { tab, position -> setTabTitle(tab, position) }.attach()

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                trackTabSelected(position)
            }
        })

        // Swiping is off, so pages change only through the tabs or a CreateDynamicEvent.
        viewPager.isUserInputEnabled = false

        // Observed on the main thread because the handler starts an activity.
        RxBus.getDefault()
            .toFlowable(AccountConfigSuccessEvent::class.java )
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable( AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(
                { DynamicCreateActivity.Launcher.      launchCreate (
                    requireContext()
                ) },
                Consumer<Throwable> { obj: Throwable -> obj.printStackTrace() })

        // Each SysConfigEvent makes the create-panel button visible.
        RxBus.getDefault().toFlowable(SysConfigEvent::class.java )
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(
                AndroidLifecycleScopeProvider.from(
                    this,
                    Lifecycle.Event.ON_DESTROY
                )
            ))
            .subscribe(
                { iv_create_dynamic.visibility = View.VISIBLE },
                Consumer<Throwable> { obj: Throwable -> obj.printStackTrace() })
        // MainActivity's answer at start went by before this subscription: ask again now.
        (activity as? MainActivity)?.fetchSysConfig()

        iv_create_dynamic.   setOnClickListener {
            openCreateDynamicPanel( it )
        }
        iv_create_dynamic_post.     setOnClickListener {
            onPostDynamicClick( it )
        }
        iv_add_friend.setOnClickListener {
            openFriendHome(
                it
            )
        }
        iv_retry.  setOnClickListener {
            retryUpload(
                it
            )
        }
        iv_delete.setOnClickListener {
            showDeleteTaskDialog( it )
        }
        iv_notify.   setOnClickListener {
            openNoticeHome(
                it
            )
        }

        // Logs the first page as the starting selection.
        trackTabSelected(0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removed before unbinding, so upload callbacks stop touching views that are being
        // destroyed.
        uploadService?.removeListener(uploadTaskListener)
        // If no other client is bound and the service was never started, Android may destroy it
        // now.
        requireActivity().unbindService(uploadServiceConnection)
    }

    companion object {
        @JvmStatic
        fun newInstance(string: String): FindPageFragment = FindPageFragment().apply {
            val bundle = Bundle()
            bundle.putString("flavor", string)
            arguments = bundle
        }
    }
}
