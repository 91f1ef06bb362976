package com.altavan.analytics

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.altavan.analytics.bean.WorkTimeEvent
import unnamed.AnalyticsTracker

class WorkDurationObserver(
    private val worksId: String,
    private val uid: String
) : LifecycleObserver {

    var resumeTime = 0L

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // Seconds, the same unit as resumeTime. For example, resuming at 100 and pausing at 103
        // saves nothing.
        val nowTimes = (System.currentTimeMillis() / 1000).toInt().toLong()
        // only stays longer than three seconds are recorded
        if (nowTimes - resumeTime > 3) {
            // The resume and pause times and the stay between them, all in seconds.
            AnalyticsTracker.saveWorkTime(WorkTimeEvent(worksId, uid, resumeTime).apply { upTime = nowTimes; stay = getTime() })
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        resumeTime = (System.currentTimeMillis() / 1000).toLong()
    }
}
