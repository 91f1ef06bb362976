/*
 * Declares the Room database over the page, login and work-time event tables and lazily builds a
 * single instance for the process from the application context, so no activity is kept alive by
 * it.
 */
package com.altavan.analytics.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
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

    companion object {
        @Volatile
        private var instance: AnalyticsDatabase? = null

        /** The one database of the process, shared by the tracker and the upload worker. */
        @JvmStatic
        fun getInstance(context: Context): AnalyticsDatabase = instance ?: synchronized(this) {
            // The second null check runs under the lock, so two threads that both passed the first
            // check still build only one database.
            instance ?: Room.databaseBuilder(context.applicationContext, AnalyticsDatabase::class.java, "analytics.db")
                .build().also { instance = it }
        }
    }
}
