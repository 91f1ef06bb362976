/*
 * Pairs a numeric type and a title with daily task data.
 */
package com.altavan.mall.model

import com.altavan.mall.model.rep.RepDailyTask

data class Task(val type: Long, val title: String, val task: RepDailyTask)
