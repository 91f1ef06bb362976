/*
 * Daily task counters and flags; only textRes and titleRes can be reassigned after construction.
 */
package com.altavan.mall.model.rep

data class RepDailyTask(
    val total: Int,
    val get: Int,
    val count: Int,
    val action: Int,
    val isFinish: Int,
    val type: Int,
    var textRes: Int,
    var titleRes: Int
)
