package com.altavan.analytics.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.altavan.analytics.bean.LoginEvent
import com.altavan.analytics.bean.PageEvent
import com.altavan.analytics.bean.WorkTimeEvent
import unnamed.LoginEventDao
import unnamed.PageEventDao
import unnamed.WorkTimeEventDao

@Database(entities = [PageEvent::class, LoginEvent::class, WorkTimeEvent::class], version = 1, exportSchema = false)
abstract class AnalyticsDatabase : RoomDatabase() {
    abstract fun pageEventDao(): PageEventDao

    abstract fun loginEventDao(): LoginEventDao

    abstract fun workTimeEventDao(): WorkTimeEventDao
}
