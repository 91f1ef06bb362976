package com.altavan.community.widget.player

import android.content.Context
import android.util.AttributeSet
import com.altavan.community.R

/**
 * The video player of a dynamic's detail screen: the list player with a fullscreen button, taking
 * over the list player's state through SwitchUtil.
 */
class DetailsVideoPlayer(context: Context?, attrs: AttributeSet?) : LiteVideoPlayer(context, attrs) {

    override fun getLayoutId(): Int {
        return R.layout.video_player_details
    }
}
