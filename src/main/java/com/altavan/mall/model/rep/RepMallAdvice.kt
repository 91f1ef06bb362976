/*
 * Immutable record pairing an id and description with integer isOpen and type values.
 */
package com.altavan.mall.model.rep

data class RepMallAdvice(
    val id: Int,
    val describe: String,
    val isOpen: Int,
    val type: Int
)
