/*
 * Immutable record of one coin entry: points, remark, id and date-added string.
 */
package com.altavan.mall.model.rep

data class RepCoinDetail(
    val integrals: Int,
    val remark: String,
    val id: Int,
    val dateAdded: String
)
