/*
 * Holds the request for creating a work. It carries the text, language, location, work type,
 * comma-separated label IDs, time zone, optional custom label names, an optional subject ID and
 * the uploaded resources as UploadFile entries.
 */
package com.altavan.community.bean.req

/**
 * 创建作品
 */
class ReqCreateDynamic(
    /**作品内容*/
    var content: String? = null,
    /**作品语言*/
    var contentLang: String? = null,
    /**XXX在XXX*/
    var location: String? = null,
    /**作品类型*/
    val workType: Int,
    /**标签ID，**_**_** 逗号分隔*/
    var labelIds: String? = null,
    /**作品提供的资源*/
    var files: List<UploadFile> = emptyList(),
    //时区
    val timeZone:String,
    //作品创建时 作品提供的创建标签
    val customerLabelNames:List<String>?=null,
    //话题id
    val subjectId:Int?=null
){
    /**
     * One uploaded resource. Type, size and the old URL are required. Duration defaults to 0, and
     * the new URL may be null.
     */
    class UploadFile(
        var type: Int,
        var size: Long,
        var duration: Long = 0,
        var oldUrl: String,
        var oldHeight: Int? = 0,
        var oldWidth: Int? = 0,
        var newUrl: String?,
        var newHeight: Int? = 0,
        var newWidth: Int? = 0
    )
}
