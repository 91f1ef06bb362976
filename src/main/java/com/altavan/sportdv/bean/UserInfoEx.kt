/*
 * Bundles a UserInfo with its RepAccountInfo account data in one value.
 */
package com.altavan.sportdv.bean

import com.altavan.mall.model.rep.RepAccountInfo
import com.altavan.user.bean.UserInfo

data class UserInfoEx(
    val userInfo: UserInfo,
    val otherInfo: RepAccountInfo
)
