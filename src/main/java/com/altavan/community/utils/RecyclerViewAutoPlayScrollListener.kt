/*
 * Drives autoplay for one list through the shared GSYVideoManager singleton. When scrolling
 * settles, playVisibleItem starts the first fully shown player in the visible range, marking it
 * with playTag and its position. While scrolling, onScrolled releases all videos once this list's
 * playing position falls outside the visible range. setPlayEnabled gates only the starting, not
 * the release.
 */
package com.altavan.community.utils

import android.app.Activity
import android.graphics.Rect
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.altavan.community.R
import com.altavan.community.widget.player.LiteVideoPlayer
import com.shuyu.gsyvideoplayer.GSYVideoManager

/**
 * Plays the first video row that is wholly on screen once a list stops scrolling, under the list's
 * play tag, and stops the playing row when it leaves the screen. Nothing plays while disabled or
 * while the screen is not resumed.
 */
class RecyclerViewAutoPlayScrollListener(
    private val activity: Activity?,
    private val playTag: String,
    private val lifecycle: Lifecycle
) : RecyclerView.OnScrollListener() {

    private var playEnabled = true

    fun setPlayEnabled(enabled: Boolean) {
        playEnabled = enabled
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            playVisibleItem(recyclerView)
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val manager = GSYVideoManager.instance()
        // Any layout manager other than LinearLayoutManager leaves the listener idle.
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val position = manager.playPosition
        // Acts only on a video tagged by this list with a non-negative position. Example: playing
        // position 3 with rows 5 to 9 visible is released.
        if (manager.playTag == playTag && position >= 0 &&
            (position < layoutManager.findFirstVisibleItemPosition() || position > layoutManager.findLastVisibleItemPosition())
        ) {
            GSYVideoManager.releaseAllVideos()
        }
    }

    fun playVisibleItem(recyclerView: RecyclerView) {
        if (!playEnabled || activity == null || activity.isFinishing ||
            !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        ) return
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        // A negative first position means no row is laid out, so nothing starts.
        if (first < 0) return
        val rect = Rect()
        for (position in first..last) {
            val player = layoutManager.findViewByPosition(position)
                ?.findViewById<LiteVideoPlayer>(R.id.videoplayer) ?: continue
            // Only a player shown whole starts.
            if (!player.getLocalVisibleRect(rect) || rect.height() < player.height) continue
            val manager = GSYVideoManager.instance()
            // The row already playing under this tag is left alone rather than restarted.
            if (manager.playTag == playTag && manager.playPosition == position && manager.isPlaying) return
            player.setPlayTag(playTag)
            player.setPlayPosition(position)
            player.startPlayLogic()
            // Only the first qualifying row starts.
            return
        }
    }
}
