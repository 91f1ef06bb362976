/*
 * Room entity for t_login_event holding one login attempt; the secondary constructor sets type,
 * success, user name and remarks, and keeps the other defaults.
 */
package com.altavan.analytics.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "t_login_event")
class LoginEvent() {
    /**
     * Left at 0 so that Room assigns the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
    var uploadState: Int = 0
    var type: Int = 1
    var success: Int = 0
    var userName: String? = null
    var remarks: String? = null
    var device = 1
    /**
     * Creation time in epoch seconds.
     */
    var upTime: Int = (System.currentTimeMillis() / 1000).toInt()

    constructor(type: Int, success: Int, userName: String? = null, remarks: String? = null) : this() {
        this.type = type
        this.success = success
        this.userName = userName
        this.remarks = remarks

    }

}
