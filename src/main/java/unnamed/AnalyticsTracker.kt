/*
 * Routes the app's analytics: named events with optional parameters go to Firebase Analytics as
 * string bundles, while login and work-time events are written to a local database on an IO
 * thread. init must run first, because it stores the application context that every event and save
 * depends on. It also registers fragment lifecycle callbacks on each FragmentActivity created
 * afterwards. The track helpers hand a Lifecycle to the page observer classes.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.altavan.analytics.FragmentLifecycleCallbacksImpl
import com.altavan.analytics.PageLifecycleObserver
import com.altavan.analytics.VideoPageLifecycleObserver
import com.altavan.analytics.bean.LoginEvent
import com.altavan.analytics.bean.WorkTimeEvent
import com.altavan.analytics.db.AnalyticsDatabase
import com.altavan.analytics.worker.UploadAnalyticsEventWorker
import com.google.firebase.analytics.FirebaseAnalytics
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

/**
 * The app's analytics entry: named events go to the analytics SDK, login and work-time events are
 * kept in the analytics database and uploaded by UploadAnalyticsEventWorker, which init enqueues.
 */
object AnalyticsTracker {
    const val UPLOAD_WORK_NAME = "upload_analytics_event"

    val instance: AnalyticsTracker
        get() = this

    /**
     * Null until init; onEvent and save silently do nothing while it is null.
     */
    private var context: Context? = null

    /**
     * Created on the first save, which runs only after init has set context, so the non-null
     * assertion holds there.
     */
    private val database: AnalyticsDatabase by lazy { ProvideAnalyticsDatabaseFactory.provide(context!!) }

    fun init(application: Application, channel: String, appKey: String) {
        context = application
        LogHelper.logVerbose("analytics init: $channel")
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (activity is FragmentActivity) {
                    // Registered recursively (true) so that nested child fragments are reported as
                    // well.
                    activity.supportFragmentManager.registerFragmentLifecycleCallbacks(FragmentLifecycleCallbacksImpl(), true)
                }
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /**
     * Queues the upload of the stored events; run by AppServices once the app has started.
     */
    fun scheduleUpload(context: Context) {
        // REPLACE means that a call made while an upload is queued or running replaces that work
        // with a new request.
        WorkManager.getInstance(context).enqueueUniqueWork(
            UPLOAD_WORK_NAME, ExistingWorkPolicy.REPLACE,
            OneTimeWorkRequest.from(UploadAnalyticsEventWorker::class.java))
    }

    @JvmOverloads
    fun onEvent(event: String, params: Map<String, Any?>? = null) {
        val ctx = context ?: return
        val bundle = Bundle()
        // Every value is sent as its toString text; a null value is stored as a null string.
        params?.forEach { (key, value) -> bundle.putString(key, value?.toString()) }
        FirebaseAnalytics.getInstance(ctx).logEvent(event, bundle)
    }

    /**
     * The remaining event overloads are aliases of onEvent; the single-pair ones wrap the pair in
     * a one-entry map.
     */
    @JvmOverloads
    fun trackEvent(event: String, params: Map<String, Any?>? = null) = onEvent(event, params)

    fun trackEvent(event: String, key: String, value: Any?) = onEvent(event, mapOf(key to value))

    fun trackEventMap(event: String, params: Map<String, Any?>?) = onEvent(event, params)

    fun trackEventWithParams(event: String, params: Map<String, Any?>?) = onEvent(event, params)

    fun trackEventWithParam(event: String, key: String, value: Any?) = onEvent(event, mapOf(key to value))

    fun trackEventWithValue(event: String, key: String, value: Any?) = onEvent(event, mapOf(key to value))

    fun onEventValue(event: String, key: String, value: Any?) = onEvent(event, mapOf(key to value))

    fun track(event: String, key: String, value: Any?) = onEvent(event, mapOf(key to value))

    fun track(event: String, params: Map<String, Any?>?) = onEvent(event, params)

    fun logEvent(event: String) = onEvent(event)

    fun logEventWithParam(event: String, key: String, value: Any?) = onEvent(event, mapOf(key to value))

    /**
     * Keeps the time between each resume and pause of the page under the event name.
     */
    fun trackPage(lifecycle: Lifecycle, event: String) = PageLifecycleObserver.initPageAnalytics(lifecycle, event)

    /**
     * The cast only changes the map's declared value type; null values pass through unchanged.
     */
    @Suppress("UNCHECKED_CAST")
    fun trackDuration(lifecycle: Lifecycle, event: String, params: HashMap<String, Any?>) =
        PageLifecycleObserver.initPageAnalytics(lifecycle, event, params as HashMap<String, Any>)

    fun trackContentView(lifecycle: Lifecycle, worksId: String, uid: String) =
        VideoPageLifecycleObserver.initPageAnalytics(lifecycle, worksId, uid)

    /**
     * Keeps one login event: type 1 logged in, 2 not; success as given.
     */
    fun report(type: Int, success: Int, userName: String?, remarks: String?) {
        val event = LoginEvent(type, success, userName, remarks)
        // The database write runs later on an IO thread, so report returns before the event is
        // stored.
        save { database.loginEventDao().insertEvent(event) }
    }

    fun saveWorkTime(event: WorkTimeEvent) {
        save { database.workTimeEventDao().insert(event) }
    }

    private fun save(action: () -> Unit) {
        // Returning before init keeps the lazy database, whose factory needs context, from being
        // touched.
        if (context == null) {
            return
        }
        // Failures are logged, not thrown, so a failed save never reaches the caller.
        Completable.fromAction(action).subscribeOn(Schedulers.io())
            .subscribe({}, { LogHelper.logDebug("analytics save failed: ${it.localizedMessage}") })
    }
}
