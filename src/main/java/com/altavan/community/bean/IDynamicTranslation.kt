package com.altavan.community.bean

/**
 * @ClassName IDynamicTranslation
 * @Description  动态翻译处理的
 */
interface IDynamicTranslation {

    /**
     * Holds one of STATUS_SOURCE, STATUS_TRANSLATION or STATUS_PROGRESS below.
     */
    var translationCurrentStatus:Int
    fun getContentText():String

    var translatedContent:String?

    companion object {
        const val STATUS_SOURCE =  0
        const val STATUS_TRANSLATION =  1
        const val STATUS_PROGRESS =  2
    }
}
