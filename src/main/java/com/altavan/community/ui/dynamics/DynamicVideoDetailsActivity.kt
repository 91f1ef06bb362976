/*
 * Shows one dynamic's video with its author, text, labels, like state and talk tag, and sends
 * clicks to the like, profile, comment, report and talk-list screens. launch packs the bean, the
 * talk flag and an optional seek position into the intent, and initData reads them back and stores
 * the bean on the view model. If SwitchUtil.sSwitchVideo holds a player, initData takes over its
 * play state; otherwise it sets up a fresh player. The backPressed flag, set only in
 * onBackPressed, decides whether onPause and onDestroy just pause and release this player or pass
 * its state to the shared switch player.
 */
package com.altavan.community.ui.dynamics

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.lifecycle.Lifecycle
import com.altavan.commlib.widget.alpha.AlphaLinearLayout
import com.altavan.community.R
import com.altavan.community.bean.DynamicBean
import com.altavan.community.bean.Talk
import com.altavan.community.bean.req.ReqReportDynamic
import com.altavan.community.ui.dynamics.viewmodel.DynamicsViewModel
import com.altavan.community.ui.personal.PersonalInfoActivity
import com.altavan.community.widget.player.DetailsVideoPlayer
import com.altavan.community.widget.player.SwitchUtil
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import dagger.hilt.android.AndroidEntryPoint
import unnamed.AnalyticsTracker
import unnamed.ImageLoader
import unnamed.ResponseObserver
import unnamed.RxUtils
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack

/**
 * 全屏播放公用类
 */
@AndroidEntryPoint
class DynamicVideoDetailsActivity : Hilt_DynamicVideoDetailsActivity() {
    // 视频控件
    private lateinit var videoplayer: DetailsVideoPlayer

    //退出按钮
    private lateinit var back: ImageView

    // icon
    private lateinit var iv_like: ImageView
    private lateinit var iv_avatar: ImageFilterView
    private lateinit var tv_nickname: TextView
    private lateinit var iv_comment: ImageView
    private lateinit var iv_share: ImageView

    // 标签按钮
    private lateinit var talk_layout: AlphaLinearLayout
    private lateinit var tv_content: TextView
    private lateinit var label_text: AppCompatTextView
    private lateinit var tv_like_count: TextView

    // 是否返回
    private var backPressed: Boolean = false

    //封面
    private lateinit var thumbView: ImageView

    /**
     * Created disabled in initViews and enabled only in onPrepared, so the screen does not follow
     * device rotation before the video is ready.
     */
    private lateinit var orientationUtils: OrientationUtils
    /**
     * prepared is set in onPrepared and paused flips in onPause and onResume;
     * onConfigurationChanged forwards rotation to the player only when prepared is true and paused
     * is false.
     */
    private var prepared: Boolean = false
    private var paused: Boolean = false

    private val viewModel by viewModels<DynamicsViewModel>()
    private var showTalk = true

    companion object {
        /**
         * The extra keys must match those read in initData. The seek index is put only when
         * non-null, so initData then gets its default of -1 and does not seek.
         */
        fun launch(
            source: String,
            context: Context,
            dynamicBean: DynamicBean,
            videoSeekIndex: Int? = null,
            showTalk: Boolean = true,
        ) {
            AnalyticsTracker.trackEvent("进入播放页", hashMapOf<String, Any?>().apply {
                this["来源"] = source
                this["内容ID"] = dynamicBean.id
                this["内容用户ID"] = dynamicBean.uid
                this["内容类型"] = dynamicBean.getWorkTypeText()
            })
            val intent = Intent(context, DynamicVideoDetailsActivity::class.java)
            intent.putExtra("KEY_DYNAMIC", dynamicBean)
            intent.putExtra("KEY_TALK", showTalk)
            if (videoSeekIndex != null) {
                intent.putExtra("KEY_VIDEO_SEEK_INDEX", videoSeekIndex)
            }
            context.startActivity(intent)
        }
    }

    /**
     * 点赞
     */
    private fun toggleLike() {
        if (!checkLogin()) {
            return
        }
        // Read before the request, so onNext and onErrorMsg pick their messages from the state at
        // click time: success messages for unlike or like, failure messages for unlike or like.
        val liked = viewModel.dynamicBean.isLiked == "1"
        // The subscription is disposed at ON_DESTROY, so the callbacks cannot touch views after
        // the activity is destroyed.
        RxUtils.applySchedulers(viewModel.likeOrCancelDynamic())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ResponseObserver<Any>(this) {
                override fun onNext(reward: Any) {
                    updateLikeViews()
                    if (liked) {
                        showToast(getString(R.string.s_106))
                    } else {
                        showToast(getString(R.string.s_104))
                    }
                }

                override fun onErrorMsg(code: Int, message: String?) {
                    if (liked) {
                        showToast(getString(R.string.s_145))
                    } else {
                        showToast(getString(R.string.s_105))
                    }
                }
            })
    }

    /**
     * 更新点赞view
     */
    private fun updateLikeViews() {
        // isLiked is a string, and only "1" marks the icon selected; any other value, null
        // included, shows it unselected.
        iv_like.isSelected = viewModel.dynamicBean.isLiked == "1"
        tv_like_count.text = viewModel.dynamicBean.likeCount.toString()
    }

    /**
     * 打开用户信息主页
     */
    private fun openUserProfile() {
        PersonalInfoActivity.start(this, viewModel.dynamicBean.uid)
    }

    /**
     * 初始化控件
     **/
    override fun initViews() {
        videoplayer = findViewById(R.id.videoplayer)
        back = findViewById(R.id.back)
        iv_like = findViewById(R.id.iv_like)
        iv_avatar = findViewById(R.id.iv_avatar)
        tv_nickname = findViewById(R.id.tv_nickname)
        iv_comment = findViewById(R.id.iv_comment)
        iv_share = findViewById(R.id.iv_share)
        talk_layout = findViewById(R.id.talk_layout)
        tv_content = findViewById(R.id.tv_content)
        label_text = findViewById(R.id.label_text)
        tv_like_count = findViewById(R.id.tv_like_count)
        orientationUtils = OrientationUtils(this, videoplayer)
        orientationUtils.setEnable(false)
        // This cover view is built in code rather than found in the layout. It goes to
        // SwitchUtil.optionPlayer, and initData loads the cover image into it.
        thumbView = ImageView(context)

        back.setOnClickListener {
            //在非全屏的情况下只能back退出
            onBackPressed()
        }

        iv_like.setOnClickListener {
            toggleLike()
        }
        iv_avatar.setOnClickListener {
            openUserProfile()
        }
        tv_nickname.setOnClickListener {
            openUserProfile()
        }
        iv_comment.setOnClickListener {
            AnalyticsTracker.trackEvent("点击评论", hashMapOf<String, Any?>().apply {
                this["来源"] = "视频作品详情页"
                this["内容用户ID"] = viewModel.dynamicBean.uid
                this["内容ID"] = viewModel.dynamicBean.id
                this["内容类型"] = viewModel.dynamicBean.getWorkTypeText()
            })
            // The activity finishes without setting backPressed, so onPause only pauses the player
            // and onDestroy releases it.
            DynamicDetailsActivity.start("视频作品详情页", context, viewModel.dynamicBean)
            finish()
        }
        iv_share.setOnClickListener {
            openReport(
                ReqReportDynamic(
                    "视频作品详情页",
                    toId = viewModel.dynamicBean.id,
                    toType = ReqReportDynamic.TO_TYPE_DYNAMIC,
                    dynamic = viewModel.dynamicBean
                )
            )
        }
        talk_layout.setOnClickListener {
            TalkDynamicListActivity.start(
                this, Talk(
                    viewModel.dynamicBean.subjectId!!,
                    viewModel.dynamicBean.subjectName!!
                ), "详情页"
            )
        }
    }

    /**
     * 处理物理返回键
     */
    override fun onBackPressed() {
        // While the player is fullscreen, back only leaves fullscreen and the activity stays open.
        if (videoplayer.isIfCurrentIsFullscreen) {
            videoplayer.onBackFullscreen()
            return
        }

        // The shared switch player first copies this player's state. needDestroy is then cleared
        // and the surface is switched back to the shared player, and this player's manager
        // listener is cleared.
        SwitchUtil.sSwitchVideo?.cloneState(videoplayer)
        videoplayer.needDestroy = false
        SwitchUtil.sSwitchVideo?.setSurfaceToPlay2()
        videoplayer.getGSYVideoManager().setLastListener(null)
        // Set before finish so that onPause takes its finishing branch and onDestroy skips
        // releasing the current player.
        backPressed = true
        finish()
    }

    /**
     * 横竖屏切换
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (prepared && !paused) {
            videoplayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true)
        }
    }

    /**
     * 销毁
     */
    override fun onDestroy() {
        orientationUtils.releaseListener()
        // Only a back-key exit hands the player over or releases it in onPause.
        if (!backPressed) {
            videoplayer.getCurrentPlayer().release()
        }
        super.onDestroy()
    }

    /**
     * 暂停
     */
    override fun onPause() {
        // A normal pause, such as going to the background or leaving through the comment button,
        // only pauses playback. After a back-key exit, the finishing pause releases SwitchUtil
        // when a shared player exists and releases this player otherwise.
        if (!backPressed) {
            videoplayer.getCurrentPlayer().onVideoPause()
        } else if (isFinishing()) {
            if (SwitchUtil.sSwitchVideo != null) {
                orientationUtils.releaseListener()
                videoplayer.setVideoAllCallBack(null)
                SwitchUtil.release()
            } else {
                videoplayer.release()
            }
        }

        super.onPause()
        paused = true
    }

    /**
     * 恢复
     */
    override fun onResume() {
        // Playback resumes on every resume, including the first one after initData has started it.
        videoplayer.currentPlayer?.onVideoResume(false)
        super.onResume()
        paused = false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_dynamic_video_details
    }

    /**
     * 初始化
     */
    override fun initData() {
        // The activity requires the bean extra; without it the !! throws.
        val bean: DynamicBean = intent.getParcelableExtra("KEY_DYNAMIC")!!
        AnalyticsTracker.trackContentView(lifecycle, bean.id, bean.uid)
        // -1 is the sentinel for no seek position, matching launch leaving the extra out.
        val videoSeekIndex = intent.getIntExtra("KEY_VIDEO_SEEK_INDEX", -1)
        showTalk = intent.getBooleanExtra("KEY_TALK", true)
        viewModel.dynamicBean = bean
        val files = bean.files
        // Only the first file is played, so the dynamic must have at least one file.
        val dynamicFilesBean = files[0]
        SwitchUtil.optionPlayer(videoplayer, thumbView, dynamicFilesBean.oldUrl)
        tv_nickname.text = bean.userName
        ImageLoader.loadImageWithPlaceholder(iv_avatar, bean.headImg, R.drawable.default_round_avatar)
        // Each label is added as " #name"; for content "hi" with labels a and b the text becomes
        // "hi #a #b", which is then parsed as HTML.
        val contentBuilder: StringBuilder = StringBuilder(bean.content)
        bean.labels?.let {
            for (labelBean in it) {
                contentBuilder.append(" #" + labelBean.name)
            }
        }
        tv_content.text = Html.fromHtml(contentBuilder.toString())
        // Visibility is judged on the raw builder, not the parsed text, so labels alone keep the
        // view visible.
        tv_content.visibility = if (contentBuilder.isNotEmpty()) View.VISIBLE else View.GONE
        ImageLoader.loadImage(thumbView, dynamicFilesBean.newUrl)
        updateLikeViews()
        // The talk tag shows only when the dynamic allows it and the caller did not pass showTalk
        // = false.
        talk_layout.visibility =
            if (viewModel.dynamicBean.showDynamicTalk() && showTalk) View.VISIBLE else View.GONE
        label_text.text = viewModel.dynamicBean.subjectName
        // When a shared player exists, its play state is cloned and the surface taken over. Play
        // restarts only if the player is not already playing, so a video handed over mid-play
        // continues.
        if (SwitchUtil.sSwitchVideo != null) {
            SwitchUtil.clonePlayState(videoplayer)
            videoplayer.setIsTouchWiget(true)
            videoplayer.setSurfaceToPlay()
            if (!videoplayer.isInPlayingState()) {
                videoplayer.startPlayLogic()
            }
        } else {
            // A fresh player is set up on the file's oldUrl and started, seeking first only when a
            // seek index was given.
            videoplayer.setUp(dynamicFilesBean.oldUrl, true, "")
            if (videoSeekIndex != -1) {
                videoplayer.setSeekOnStart(videoSeekIndex.toLong())
            }
            videoplayer.startPlayLogic()
        }
        videoplayer.setLooping(true)
        videoplayer.setVideoAllCallBack(object : GSYSampleCallBack() {
            // Preparation is the point from which rotation is allowed and configuration changes
            // are forwarded.
            override fun onPrepared(url: String, vararg objects: Any?) {
                super.onPrepared(url, *objects)
                orientationUtils.setEnable(true)
                prepared = true
            }

            // Leaving fullscreen returns the orientation helper to portrait. If the current player
            // still reports fullscreen, it is backed out too.
            override fun onQuitFullscreen(url: String, vararg objects: Any?) {
                super.onQuitFullscreen(url, *objects)
                //返回关闭旋转
                orientationUtils.backToProtVideo()
                if (videoplayer.currentPlayer.isIfCurrentIsFullscreen) {
                    videoplayer.onBackFullscreen()
                }
            }
        })
        // 全屏
        videoplayer.getFullscreenButton()?.setOnClickListener {
            //直接横屏
            if (orientationUtils.isLand != 1) {
                // When isLand is not 1, the orientation helper rotates first, so the window
                // fullscreen opens already in landscape.
                orientationUtils.resolveByClick()
            }
            videoplayer.startWindowFullscreen(context, false, false)
        }
    }
}
