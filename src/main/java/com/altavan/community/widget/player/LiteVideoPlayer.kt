/*
 * Extends the standard GSY player into a compact inline video view that hands playback over to a
 * detail screen. Taps on the thumbnail, on the surface after an error, or on blank space call
 * startDetail. On API 26 and above, startDetail first stores this instance in SwitchUtil and
 * registers it as the manager's last listener, then launches the detail activity with the current
 * position. The byStartedClick flag is set by a UI toggle and cleared by changeUiToNormal, and it
 * decides whether the playing and buffering states hide the controls. The setViewShowState
 * override never hides the thumbnail layout, so the surface callbacks change its visibility
 * directly.
 */
package com.altavan.community.widget.player

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.blankj.utilcode.util.ActivityUtils
import com.altavan.community.R
import com.altavan.community.bean.DynamicBean
import com.altavan.community.ui.dynamics.DynamicVideoDetailsActivity
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.render.GSYRenderView
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

import moe.codeest.enviews.ENDownloadView

import unnamed.ImageViewLoader

open class LiteVideoPlayer(context: Context?, attrs: AttributeSet?) : StandardGSYVideoPlayer(context, attrs),
    VideoSwitch {

    private var tvStatusAction: TextView? = null
    private var errorLayout: Group? = null
    /**
     * Set when the user toggles the controls with a tap. While it is true, the playing and
     * buffering states leave the start button and the bars as the base class left them.
     */
    private var byStartedClick: Boolean = false
    /**
     * The bean passed to the detail screen; while it is null, startDetail does nothing.
     */
    var video: DynamicBean? = null
    /**
     * Passed as the first argument when the detail activity is launched.
     */
    var source: String = "作品详情页"
    /**
     * Invoked from both onAutoComplete and onComplete.
     */
    var playEndListener: (() -> Unit)? = null
    /**
     * When false, the next onSurfaceDestroyed releases the surface itself instead of calling the
     * base handler, then sets this back to true, so the skip applies once.
     */
    var needDestroy: Boolean = true

    fun saveState(): LiteVideoPlayer {
        return this
    }

    /**
     * Creates the GSYRenderView only once, then binds it to this view's container. It makes this
     * player the manager's listener again, restores the UI state and sets the callbacks again.
     */
    fun setSurfaceToPlay2() {
        if (mTextureView == null) {
            mTextureView = GSYRenderView()
        }
        // This is passed twice, as both listener arguments, so the render view reports surface and
        // measuring events back to this player.
        mTextureView.addView(
            context,
            mTextureViewContainer,
            mRotate,
            this,
            this,
            mEffectFilter,
            mMatrixGL,
            mRenderer,
            mMode
        )
        // Registered before checkoutState so the restored UI matches the manager this view now
        // listens to.
        getGSYVideoManager().setListener(this)
        checkoutState()
        initAllCall()
    }

    override fun init(context: Context) {
        // The views looked up below are searched only after the base init has built the hierarchy.
        super.init(context)
        updateStartImage()
        tvStatusAction = findViewById(R.id.tv_status_action)
        errorLayout = findViewById(R.id.error_layout)
        tvStatusAction?.setOnClickListener {
            startPlayLogic()
        }
        // Also called from setSurfaceToPlay2; each call replaces the whole callback set with a new
        // object.
        initAllCall()
    }

    fun initAllCall() {
        // Only auto completion, completion and blank taps are overridden; other events keep the
        // sample callback's behaviour.
        setVideoAllCallBack(object : GSYSampleCallBack() {
            override fun onAutoComplete(url: String?, vararg objects: Any?) {
                super.onAutoComplete(url, *objects)
                playEndListener?.invoke()
            }

            // A tap on empty player space opens the detail screen instead of running the base
            // handler.
            override fun onClickBlank(url: String, vararg objects: Any?) {
                startDetail()
            }

            override fun onComplete(url: String?, vararg objects: Any?) {
                super.onComplete(url, *objects)
                playEndListener?.invoke()
            }

        })
    }

    fun setVideoInitDuration(time: Int) {
        // Shows a known length before playback starts; for example, 65000 is formatted as 01:05.
        mTotalTimeTextView?.text = CommonUtil.stringForTime(time)
    }

    /**
     * Unlike setSurfaceToPlay2, this uses the base addTextureView and does not register the
     * callbacks again.
     */
    fun setSurfaceToPlay() {
        addTextureView()
        getGSYVideoManager().setListener(this)
        checkoutState()
    }

    override fun onClick(v: View?) {
        // Because && binds tighter than ||, this matches a surface tap only in the error state, or
        // any tap on the thumbnail.
        if (v?.id == R.id.surface_container
            && mCurrentState == CURRENT_STATE_ERROR
            || v?.id == R.id.thumb
        ) {
            startDetail()
            return
        }
        super.onClick(v)
    }

    private fun startDetail() {
        // Inside apply, this is the bean, so the player is referenced as this@LiteVideoPlayer.
        video?.apply {
            val detailAc = ActivityUtils.getActivityByContext(this@LiteVideoPlayer.context)
            // The handover state is saved only on API 26 and above; older versions launch the
            // detail screen without it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                SwitchUtil.savePlayState(this@LiteVideoPlayer)
                getGSYVideoManager().setLastListener(this@LiteVideoPlayer)
                // Same tag that SwitchUtil.optionPlayer sets on detail players.
                getGSYVideoManager().setPlayTag("DYNAMIC_VIDEO_DETAIL_TAG")
            }

            // The current position, narrowed to Int, is passed as the last argument.
            DynamicVideoDetailsActivity.launch(
                this@LiteVideoPlayer.source,
                // 如果找不到Activity  那就用 context
                detailAc ?: mContext,
                this,
                getCurrentPositionWhenPlaying().toInt()
            )
        }
    }

    /**
     * Copies parameters from the given player into this one; a null player is ignored.
     */
    fun cloneState(player: StandardGSYVideoPlayer?) {
        player?.apply {
            cloneParams(this, this@LiteVideoPlayer)
        }
    }

    override fun onClickUiToggle(e: MotionEvent?) {
        // In fullscreen with the lock engaged and locking enabled, a tap only shows the lock
        // button and leaves byStartedClick unchanged.
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, View.VISIBLE)
            return
        }
        // Set before the base toggle so the UI changes it triggers already see the user-started
        // flag.
        byStartedClick = true
        super.onClickUiToggle(e)
    }

    override fun onSurfaceAvailable(surface: Surface?) {
        super.onSurfaceAvailable(surface)
        // With texture rendering the thumbnail stays until onSurfaceUpdated; other render types
        // hide it as soon as the surface exists.
        if (GSYVideoType.getRenderType() != GSYVideoType.TEXTURE) {
            if (mThumbImageViewLayout != null && mThumbImageViewLayout.visibility == View.VISIBLE) {
                // Written directly because setViewShowState here refuses to hide the thumbnail
                // layout.
                mThumbImageViewLayout.visibility = View.INVISIBLE
            }
        }
    }

    override fun onSurfaceUpdated(surface: Surface?) {
        super.onSurfaceUpdated(surface)
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.visibility == View.VISIBLE) {
            mThumbImageViewLayout.visibility = View.INVISIBLE
        }
    }

    override fun onSurfaceDestroyed(surface: Surface?): Boolean {
        // One-time skip: releases the surface, sets the flag back and returns true without the
        // base teardown.
        return if (!needDestroy) {
            releaseSurface(surface)
            needDestroy = true
            true
        } else {
            super.onSurfaceDestroyed(surface)
        }
    }

    /**
     * 设置播放URL
     */
    override fun setSwitchUrl(url: String?) {
        // Both fields get the same URL, so the switched URL also counts as the origin URL.
        mUrl = url
        mOriginUrl = url
    }

    fun setThumbUrl(newUrl: String) {
        // Each call builds a new ImageView and replaces any earlier thumbnail view instead of
        // reloading it.
        var imageView = ImageView(mContext)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        thumbImageView = imageView
        ImageViewLoader.load(imageView, newUrl)
        // The thumbnail is made visible only in states -1, 0 and 7; in other states the image
        // loads without any change to visibility.
        if (mThumbImageViewLayout != null &&
            (mCurrentState == -1 || mCurrentState == 0 || mCurrentState == 7)
        ) {
            setViewShowState(mThumbImageViewLayout, View.VISIBLE)
        }
    }

    override fun setSwitchTitle(name: String?) {
        mTitle = name
    }

    override fun setSwitchCache(cache: Boolean) {
        mCache = cache
    }

    public override fun getLayoutId(): Int {
        return R.layout.video_player_lite
    }

    /**
     * ----------- 进度条归零 -----------
     */
    override fun resetProgressAndTime() {
        // Only the bottom bar's primary and secondary progress are zeroed; no time text changes
        // here.
        mBottomProgressBar?.apply {
            setProgress(0)
            secondaryProgress = 0
        }
    }

    /**
     * ----------- 处理UI显示逻辑 -----------
     */
    override fun changeUiToNormal() {
        super.changeUiToNormal()
        setViewShowState(mBottomContainer, View.VISIBLE)
        // Clearing the flag makes the next playback start with hidden controls again.
        byStartedClick = false
    }

    override fun changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow()
        Debuger.printfLog("Sample changeUiToPlayingBufferingShow")
        // Unless the user toggled the UI, buffering shows only the bottom progress bar.
        if (!byStartedClick) {
            setViewShowState(mStartButton, INVISIBLE)
            setViewShowState(mBottomContainer, INVISIBLE)
            setViewShowState(mTopContainer, INVISIBLE)
            setViewShowState(mBottomProgressBar, View.VISIBLE)
        }
    }

    override fun changeUiToError() {
        Debuger.printfLog("changeUiToError")
        // The base error UI is not called; this group and the hidden views below replace it.
        errorLayout?.visibility = View.VISIBLE
        setViewShowState(mTopContainer, INVISIBLE)
        setViewShowState(mBottomContainer, INVISIBLE)
        setViewShowState(mStartButton, INVISIBLE)
        setViewShowState(mLoadingProgressBar, INVISIBLE)
        setViewShowState(mThumbImageViewLayout, INVISIBLE)
        setViewShowState(mBottomProgressBar, INVISIBLE)
        // The lock button stays visible only in fullscreen with locking enabled, otherwise it is
        // removed.
        setViewShowState(mLockScreen, if (mIfCurrentIsFullscreen && mNeedLockFull) View.VISIBLE else GONE)
        if (mLoadingProgressBar is ENDownloadView) {
            (mLoadingProgressBar as ENDownloadView).reset()
        }
    }

    /**
     * 更新按钮图标
     */
    override fun updateStartImage() {
        if (mStartButton is ImageView) {
            val imageView = mStartButton as ImageView
            // Only the playing state gets the pause icon; error and every other state get the play
            // icon.
            when (mCurrentState) {
                CURRENT_STATE_PLAYING -> {
                    imageView.setImageResource(R.drawable.icon_dynamic_player_pause)
                }
                CURRENT_STATE_ERROR -> {
                    imageView.setImageResource(R.drawable.icon_dynamic_player_play)
                }
                else -> {
                    imageView.setImageResource(R.drawable.icon_dynamic_player_play)
                }
            }
        }
    }

    override fun changeUiToPlayingShow() {
        super.changeUiToPlayingShow()
        Debuger.printfLog("Sample changeUiToPlayingShow")
        if (!byStartedClick) {
            setViewShowState(mBottomContainer, INVISIBLE)
            setViewShowState(mStartButton, INVISIBLE)
        }
        // The bottom progress bar is shown whatever the flag says.
        setViewShowState(mBottomProgressBar, View.VISIBLE)
        Debuger.printfLog("changeUiToPlayingShow")
        errorLayout?.apply {
            // Hides the error group left over from an earlier failure once playback is showing.
            setViewShowState(errorLayout, View.GONE)
        }
    }

    override fun setViewShowState(view: View?, visibility: Int) {
        // Any request that would hide the thumbnail layout is dropped.
        if (view == mThumbImageViewLayout && visibility != View.VISIBLE) {
            return
        } else {
            super.setViewShowState(view, visibility)
        }
    }

}
