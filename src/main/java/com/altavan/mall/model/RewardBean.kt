/*
 * Describes one reward by cover icon, text and an optional value.
 */
package com.altavan.mall.model

data class RewardBean(
    val coverIcon: String,
    val text: String,
    val value: Int? = null
)
