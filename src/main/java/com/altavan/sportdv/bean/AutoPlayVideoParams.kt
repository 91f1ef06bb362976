package com.altavan.sportdv.bean

/**
 * type holds one of the TYPE_ constants and is fixed; only check can change after construction.
 */
class AutoPlayVideoParams(
    /**
     * 网络类型
     * 0:仅wifi
     * 1:4g和wifi环境 有流量提示
     * 2:不可用 2G弱网の环境
     */
    val type: Int,
    /**
     * 用户选择状态  true 开启  false 关闭
     */
    var check: Boolean
) {
    companion object {
        /**
         * wifi
         */
        const val TYPE_ONLY_WIFI = 0

        /**
         * 4g
         */
        const val TYPE_4G_AND_WIFI = 1

        /**
         * 2g和弱网
         */
        const val TYPE_UNAVAILABLE = 2
    }
}
