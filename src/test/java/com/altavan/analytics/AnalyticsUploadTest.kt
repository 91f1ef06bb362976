package com.altavan.analytics

import com.altavan.backend.BackendServer
import com.altavan.sportdv.BackendTestHelper.waitFor
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import com.altavan.sportdv.SportApplication
import unnamed.AnalyticsTracker
import unnamed.AppServices
import unnamed.ProvideAnalyticsDatabaseFactory

@RunWith(RobolectricTestRunner::class)
@Config(application = SportApplication::class)
class AnalyticsUploadTest {

    private val app = RuntimeEnvironment.getApplication()

    companion object {
        // Started before the application: the object graph's upload worker, run by the start's
        // services, binds the backend's address once.
        private lateinit var backend: BackendServer

        @JvmStatic @BeforeClass
        fun startBackend() {
            backend = BackendServer().start()
        }

        @JvmStatic @AfterClass
        fun stopBackend() = backend.close()
    }

    private fun <T> onDatabaseThread(block: () -> T): T =
        Executors.newSingleThreadExecutor().submit(block).get()

    @Test
    fun loginAndWorkTimeEventsAreKeptThenUploadedAtTheNextStart() {
        run {
            // Robolectric leaves the app's ApplicationInfo without a process name when the manifest's
            // application carries meta-data (Play services' version); a device names the main process
            // after the package, and WorkManager runs work only there.
            app.applicationInfo.processName = app.packageName
            AnalyticsTracker.init(app, "googleplay", "key")
            val database = ProvideAnalyticsDatabaseFactory.provide(app)

            // A sign-in abandoned from the cover's cause dialog, and a stay on a work longer than 3 s.
            AnalyticsTracker.report(2, 2, null, "cause")
            WorkDurationObserver("work-1", "user-1").apply {
                onResume()
                resumeTime -= 10
                onPause()
            }
            // A stay of 3 s or less is not kept.
            WorkDurationObserver("work-2", "user-1").apply {
                onResume()
                onPause()
            }
            waitFor {
                onDatabaseThread { database.loginEventDao().pendingEvents.size + database.workTimeEventDao().unuploadedEvents.size } == 2
            }
            val kept = onDatabaseThread { database.workTimeEventDao().unuploadedEvents.single() }
            assertEquals("work-1", kept.worksId)
            // The stay is kept in seconds: about the 10 s the work was shown.
            assertTrue(kept.stay in 10..11 && kept.getTime() == kept.stay)

            // The next start's services enqueue the upload again; the worker sends both and deletes them.
            AppServices.start(app)
            waitFor { backend.accounts.analyticsEvents.size == 2 }
            waitFor {
                onDatabaseThread { database.loginEventDao().pendingEvents.size + database.workTimeEventDao().unuploadedEvents.size } == 0
            }
            val sent = backend.accounts.analyticsEvents.map { it.toString() }
            assertTrue(sent.any { it.contains("\"remarks\":\"cause\"") })
            assertTrue(sent.any { it.contains("\"worksId\":\"work-1\"") })
        }
    }
}
