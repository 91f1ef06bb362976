package com.altavan.community.bean

/**
 * @ClassName HomePageInfo
 * @Description  首页基础信息
 */
data class HomePageInfo(
    val dynamicCount: Int,
    val fansCount: Int,
    val followCount: Int,
    val headImg: String,
    val name: String,
    val province: String,
    val uid: String,

    var isFollow: String ,
    var userCode: String?,
    var sex: String?,
    var location: String?,
    var locationCode: String?,
) {

}
