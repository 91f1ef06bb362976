package com.altavan.analytics.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "t_work_time_event")
class WorkTimeEvent() {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    var worksId: String = ""
    var uid: String = ""
    var stay = 0L
    var startTime = 0L
    var upTime = 0L
    var uploadState: Int = 0

    fun getTime(): Long {
        // Both are in seconds, as WorkDurationObserver saves them. For example, upTime 5500 and
        // startTime 5497 give 3.
        return upTime - startTime
    }

    constructor(worksId: String, uid: String, startTime: Long) : this() {
        this.worksId = worksId
        this.uid = uid
        this.startTime = startTime
    }
}
