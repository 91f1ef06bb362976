/*
 * Contract for content that can show either its source text or a translation, with an int status
 * tracking which state it is in.
 */
package com.altavan.community.bean

/**
 * @ClassName IDynamicTranslation
 * @Description  动态翻译处理的
 */
interface IDynamicTranslation {

    fun getTranslationCurrentStatus():Int
    fun setTranslationCurrentStatus(status:Int)
    fun getContentText():String

    fun getTranslatedContent():String?
    fun setTranslatedContent(translatedContent:String)

    companion object {
        const val STATUS_SOURCE =  0
        const val STATUS_TRANSLATION =  1
        const val STATUS_PROGRESS =  2
    }
}
