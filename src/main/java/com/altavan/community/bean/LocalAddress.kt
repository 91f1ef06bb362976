package com.altavan.community.bean

/**
 * @ClassName LocalAddress
 * @Description 当前用户的地址信息
 */
data class LocalAddress(
    val address: String,
    val addressDetail:String
)
