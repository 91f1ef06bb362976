/*
 * Splits RepDailyTask entries into personTask and everyDayTask lists.
 */
package com.altavan.mall.model.rep

data class RepTask(
    val personTask: List<RepDailyTask>,
    val everyDayTask: List<RepDailyTask>
)
