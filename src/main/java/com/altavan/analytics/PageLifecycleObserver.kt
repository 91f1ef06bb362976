/*
 * Attaches a PageDurationObserver, so each resume-to-pause span is reported under the event.
 */
package com.altavan.analytics

import androidx.lifecycle.Lifecycle

object PageLifecycleObserver {

    fun initPageAnalytics(lifecycle: Lifecycle, event: String, values: HashMap<String, Any>? = null) {
        lifecycle.addObserver(PageDurationObserver(values, event))
    }
}
