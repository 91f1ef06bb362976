/*
 * Groups sign-in records with an optional dynamic reward that defaults to null.
 */
package com.altavan.mall.model

import androidx.annotation.Keep
import com.altavan.mall.model.rep.DynamicReward
import com.altavan.mall.model.rep.RepSignData

@Keep
data class SignModel(
	val list: List<RepSignData>,
	val reward:DynamicReward?=null
)
