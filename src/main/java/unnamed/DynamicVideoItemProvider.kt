package unnamed

import android.widget.ImageView
import com.altavan.community.R
import com.altavan.community.bean.DynamicBean
import com.altavan.community.widget.player.LiteVideoPlayer
import com.altavan.community.widget.player.SwitchUtil
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Item provider for a video dynamic: the list player with the video's cover, url and length. It
 * plays under the list's tag, so the list's auto-play and its pause/resume find it; a tap opens the
 * video's detail screen, naming the list as the source.
 */
class DynamicVideoItemProvider(private val listType: Int, private val videoPlayerTag: String) : BaseDynamicProvider() {
    override fun layout(): Int = R.layout.item_dynamic_type_video

    override fun viewType(): Int = 3

    override fun convert(helper: BaseViewHolder, data: DynamicBean, position: Int) {
        super.convert(helper, data, position)
        val file = data.files[0]
        val player = helper.getView<LiteVideoPlayer>(R.id.videoplayer)
        SwitchUtil.optionPlayer(player, ImageView(mContext), file.newUrl)
        player.setThumbUrl(data.cover ?: file.oldUrl)
        player.setVideoInitDuration(file.duration.toInt())
        player.video = data
        player.source = when (listType) {
            503 -> "话题界面"
            500 -> "推荐"
            504 -> "动态"
            501 -> "个人页"
            else -> "作品详情页"
        }
        player.setPlayTag(videoPlayerTag)
        player.setPlayPosition(position)
    }
}
