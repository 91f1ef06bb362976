/*
 * Measures each resume-to-pause span of a lifecycle in whole seconds and reports it under the
 * given event, either as a single "时长" value or added to the caller's map.
 */
package com.altavan.analytics

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import unnamed.AnalyticsTracker

class PageDurationObserver(
    private val map: HashMap<String, Any>?,
    private val event: String
) : LifecycleObserver {

    /**
     * Epoch seconds truncated to Int; stays 0 until the first ON_RESUME.
     */
    var resumeTime = 0

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // For example, resuming at 1000 and pausing at 1042 gives 42.
        val duration = (System.currentTimeMillis() / 1000).toInt() - resumeTime
        if (null == map) {
            AnalyticsTracker.trackEvent(event, "时长", duration)
        } else {
            // Writes into the caller's map, overwriting the previous pause's value.
            map["时长"] = duration
            AnalyticsTracker.trackEventWithParams(event, map)
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        resumeTime = (System.currentTimeMillis() / 1000).toInt()
    }
}
