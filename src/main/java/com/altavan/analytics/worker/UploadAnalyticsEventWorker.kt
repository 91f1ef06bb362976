package com.altavan.analytics.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.altavan.analytics.bean.UploadRep
import retrofit2.Call
import unnamed.EventApi
import unnamed.LoginEventDao
import unnamed.PageEventDao
import unnamed.WorkTimeEventDao
import java.io.IOException

/**
 * Sends the pending page, login and work-time events, 20 of a kind per call, and deletes the ones
 * the server accepted (code 200). A network failure asks WorkManager to retry later.
 */
class UploadAnalyticsEventWorker(
    context: Context,
    params: WorkerParameters,
    private val eventApi: EventApi,
    private val pageEventDao: PageEventDao,
    private val loginEventDao: LoginEventDao,
    private val workTimeEventDao: WorkTimeEventDao
) : Worker(context, params) {

    override fun doWork(): Result {
        return try {
            upload(pageEventDao.pendingEvents, eventApi::uploadPageEvents, pageEventDao::deleteEvent)
            upload(loginEventDao.pendingEvents, eventApi::uploadLoginEvents, loginEventDao::deleteEvent)
            upload(workTimeEventDao.unuploadedEvents, eventApi::uploadWorkTimeEvents, workTimeEventDao::delete)
            Result.success()
        } catch (e: IOException) {
            Result.retry()
        }
    }

    private fun <T> upload(events: List<T>, send: (List<T>) -> Call<UploadRep>, delete: (T) -> Unit) {
        if (events.isEmpty()) {
            return
        }
        if (send(events).execute().body()?.code == 200) {
            events.forEach(delete)
        }
    }
}
