/*
 * Attaches a WorkDurationObserver for the given works id and user id to a lifecycle.
 */
package com.altavan.analytics

import androidx.lifecycle.Lifecycle

object VideoPageLifecycleObserver {

    fun initPageAnalytics(lifecycle: Lifecycle, worksId: String, uid: String) {
        lifecycle.addObserver(WorkDurationObserver(worksId, uid))
    }
}
