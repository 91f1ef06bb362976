package com.altavan.community.bean

/**
 * @ClassName Label
 * @Description 用户自定义标签
 */
abstract class Label {
    /**
     * Text shown for this label; each subclass supplies its own.
     */
    abstract val text: String
}
