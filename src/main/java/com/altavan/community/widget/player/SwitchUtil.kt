/*
 * Holds two global player references so that state can be copied between players. savePlayState,
 * clonePlayState and release work on sSwitchVideo, and the other three calls work on mSwitchVideo.
 * A clone called before any save does nothing. optionPlayer applies a fixed looping setup with
 * caching and no fullscreen animation.
 */
package com.altavan.community.widget.player

import android.widget.ImageView

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * 播放器记忆
 */
object SwitchUtil {
    /**
     * Set by LiteVideoPlayer.startDetail on API 26 and above and held until release clears it.
     */
    var sSwitchVideo: LiteVideoPlayer? = null

    var mSwitchVideo: LiteVideoPlayer? = null

    private const val DYNAMIC_VIDEO_DETAIL_TAG = "DYNAMIC_VIDEO_DETAIL_TAG"

    fun savePlayState(switchVideo: LiteVideoPlayer) {
        sSwitchVideo = switchVideo
    }

    fun saveDynamicPlayState(switchVideo: LiteVideoPlayer) {
        mSwitchVideo = switchVideo
    }

    fun clonePlayState(switchVideo: DetailsVideoPlayer) {
        if (sSwitchVideo != null) {
            // Copies from the saved list player into the given detail player.
            switchVideo.cloneState(sSwitchVideo!!)
        }
    }

    fun cloneDetailPlatState(switchVideo: LiteVideoPlayer?) {
        if (mSwitchVideo != null) {
            switchVideo?.cloneState(mSwitchVideo!!)
        }
    }

    fun release() {
        sSwitchVideo = null
    }

    fun releaseDetail() {
        mSwitchVideo = null
    }

    fun optionPlayer(
        gsyVideoPlayer: StandardGSYVideoPlayer,
        thumbView: ImageView,
        url: String?,
    ) {
        //增加封面
        gsyVideoPlayer.thumbImageView = thumbView
        //是否根据视频尺寸，自动选择竖屏全屏或者横屏全屏，注意，这时候默认旋转无效
        gsyVideoPlayer.setAutoFullWithSize(true)
        //音频焦点冲突时是否释放
        gsyVideoPlayer.setReleaseWhenLossAudio(true)
        gsyVideoPlayer.setShowFullAnimation(false)
        gsyVideoPlayer.setIsTouchWiget(false)
        // The last call wins, so touch widgets end up enabled.
        gsyVideoPlayer.setIsTouchWiget(true)
        gsyVideoPlayer.isRotateViewAuto = false
        gsyVideoPlayer.setLockLand(false)
        gsyVideoPlayer.isLooping = true

        gsyVideoPlayer.setPlayTag(DYNAMIC_VIDEO_DETAIL_TAG)

        // 是否需要显示 网络提醒 功能
        gsyVideoPlayer.setNeedShowWifiTip(false)
        gsyVideoPlayer.setShowFullAnimation(false)
        //是否需要锁屏键
        gsyVideoPlayer.setNeedLockFull(false)
        //设置播放URL
        if (gsyVideoPlayer is VideoSwitch) {
            (gsyVideoPlayer as VideoSwitch).apply {
                setSwitchUrl(url)
                //设置是否需要缓存
                setSwitchCache(true)
            }
        }
    }

}
