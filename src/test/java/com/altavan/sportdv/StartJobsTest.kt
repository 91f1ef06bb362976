package com.altavan.sportdv

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.altavan.backend.BackendServer
import com.altavan.sportdv.ui.MainActivity
import com.altavan.sportdv.ui.account.LoginHostActivity
import com.altavan.sportdv.ui.privacy.PrivacyAgreementActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.SpHelper
import java.util.concurrent.TimeUnit

/**
 * The start's jobs, through the manifest's launcher as the app opens it: a first launch shows the
 * privacy agreement, agreeing opens the main screen, a later launch opens it directly, and a forced
 * install that is signed out opens the sign-in screen.
 */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {
    private val backend = BackendServer().start()
    private val app get() = RuntimeEnvironment.getApplication()
    private var opened: Intent? = null

    @After
    fun tearDown() = backend.close()

    /** Opens the launcher, lets its 500 ms timer run, and returns the screen it opened. */
    private fun launch(): String {
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildActivity(Class.forName(launcher.component!!.className) as Class<out Activity>, launcher).setup()
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS)
        // The timer runs on the wall clock, off the main looper: wait for the screen it opens.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedActivity?.let { opened = it; return it.component!!.className }
            assertTrue("no screen opened", System.currentTimeMillis() < end)
        }
    }

    @Test
    fun firstLaunchShowsThePrivacyAgreementThenAgreeingOpensMain() {
        assertEquals(PrivacyAgreementActivity::class.java.name, launch())
        val agreement = Robolectric.buildActivity(PrivacyAgreementActivity::class.java).setup().get()
        agreement.findViewById<View>(agreement.resources.getIdentifier("btn_agree", "id", app.packageName)).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals(MainActivity::class.java.name, launch())
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun forcedInstallSignedOutOpensSignIn() {
        SpHelper.put("SP_READED_PRIVACY", true)
        SpHelper.put("SP_FORCE_LOGIN", true)
        assertEquals(LoginHostActivity::class.java.name, launch())
        // On a 360x740 dp screen its cover lists the three sign-in buttons (email, Facebook, Google).
        val signIn = Robolectric.buildActivity(LoginHostActivity::class.java, opened).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, signIn.findViewById<RecyclerView>(R.id.third_image_list).adapter!!.itemCount)
    }
}
