/*
 * Shared constants for creating a post: item types for the add button, image and video, and a cap
 * of nine files.
 */
package com.altavan.community.bean

object DynamicConfig {
    /**
     * 创建动态时的添加按钮类型
     */
    const val CREATE_DYNAMIC_ADD_TYPE = 0

    /**
     * 创建动态时的图片类型
     */
    const val CREATE_DYNAMIC_IMAGE_TYPE = 1

    /**
     * 创建动态时的视频类型
     */
    const val CREATE_DYNAMIC_VIDEO_TYPE = 2

    /**
     * 创建动态时的最大文件添加数量
     */
    const val CREATE_DYNAMIC_MAX_COUNT = 9
}
