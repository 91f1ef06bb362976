/*
 * A ViewModel that receives a UserLevelApi through Hilt constructor injection and exposes it as
 * the public api property.
 */
package com.altavan.community.ui.coupon

import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.ViewModel

import unnamed.UserLevelApi

class CouponViewModel @ViewModelInject constructor(
    val api: UserLevelApi
) : ViewModel() {

}
