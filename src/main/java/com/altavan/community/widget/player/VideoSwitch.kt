/*
 * Lets helpers set the URL, the title and the cache flag without knowing the player class.
 */
package com.altavan.community.widget.player

interface VideoSwitch {
    /**
     * 设置播放URL
     */
    fun setSwitchUrl(url: String?)

    /**
     * 设置播放名称
     */
    fun setSwitchTitle(name: String?)

    /**
     * 是否开启缓存
     */
    fun setSwitchCache(cache: Boolean)
}
