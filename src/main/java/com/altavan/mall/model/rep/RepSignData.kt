/*
 * Groups point counters, an optional poster image, a java.util.ArrayList of SignChildBean entries
 * and an optional RepReward that defaults to null.
 */
package com.altavan.mall.model.rep

import com.altavan.mall.model.SignChildBean

import java.util.ArrayList

data class RepSignData(val type: Int,
                       val integrals: Int,
                       val posterImg: String?,
                       val signedIntegrals: Int,
                       val signedInDay: Int,
                       val childList: ArrayList<SignChildBean>,
                       val exitsSignGift: RepReward? = null)
