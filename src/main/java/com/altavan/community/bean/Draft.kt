/*
 * Wraps either a dynamic draft or a video edit draft, with a selection flag.
 */
package com.altavan.community.bean

import com.dalrivio.api.IShortVideoInfo

/**
 * 草稿
 */
data class Draft(
    // 动态草稿
    var dynamicDraft: DynamicDraft? = null,

    // 视频编辑草稿
    var editVideoDraft: IShortVideoInfo? = null,

    // 是否已选中
    var isSelect: Boolean = false
) {
    /**
     * Falls back from installTime to the video creation time, then to 0 when neither is present.
     */
    fun getTime(): Long {
        return (dynamicDraft?.installTime ?: editVideoDraft?.getCreateTime()) ?: 0
    }
}
