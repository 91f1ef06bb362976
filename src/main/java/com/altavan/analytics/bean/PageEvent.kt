/*
 * Room entity for t_page_event holding one page stay, with its start, end and stay times and a
 * page type; Room generates id on insert.
 */
package com.altavan.analytics.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "t_page_event")
class PageEvent() {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
    var uploadState: Int = 0
    var startTime: Int = 0
    var endTime: Int = 0
    var stayTime: Int = 0
    var pageType: Int = 0

    constructor(startTime: Int, endTime: Int, stayTime: Int, pageType: Int) : this() {
        this.startTime = startTime
        this.endTime = endTime
        this.stayTime = stayTime
        this.pageType = pageType
    }

}
