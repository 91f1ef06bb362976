/*
 * This test opens the policy screen on the terms document against a local backend. It checks the
 * loaded address and the selected tab, switches to the other tab, and then closes the screen.
 */
package com.altavan.sportdv.ui.privacy

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.altavan.backend.BackendServer
import com.altavan.sportdv.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The policy screen: its ButterKnife views bound through the screen base, the chosen document loaded from the backend, the other one a tab away. */
@RunWith(RobolectricTestRunner::class)
class PrivacyDescActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own backend, which tearDown
     * closes.
     */
    private val backend = BackendServer().start()

    @After
    fun tearDown() = backend.close()

    @Test
    fun showsTheChosenDocumentAndSwitchesTabs() {
        val intent = Intent(RuntimeEnvironment.getApplication(), PrivacyDescActivity::class.java)
            .putExtra("DOCUMENT_ID", PrivacyDescActivity.TERMS_OF_USE)
        val activity = Robolectric.buildActivity(PrivacyDescActivity::class.java, intent).setup().get()
        // The terms document is loaded from the local backend's agreement page with id 337.
        assertTrue(shadowOf(activity.webiew).lastLoadedUrl.startsWith(backend.url + "camhub/web/agreement?id=337"))
        assertTrue(activity.tvTermsOfUse.isSelected)

        activity.findViewById<TextView>(R.id.tv_privacy_agreement).performClick()
        assertEquals(PrivacyDescActivity.PRIVACY_POLICY, activity.documentId)
        // After the tab click the screen holds the privacy document, and the web view reloads with
        // id 488.
        assertTrue(shadowOf(activity.webiew).lastLoadedUrl.contains("id=488"))
        assertFalse(activity.tvTermsOfUse.isSelected)

        shadowOf(Looper.getMainLooper()).idle() // ButterKnife takes one click a frame
        // The close click comes after the looper idle, so it is not dropped as part of the same
        // frame as the tab click.
        activity.ivClose.performClick()
        assertTrue(activity.isFinishing)
    }
}
