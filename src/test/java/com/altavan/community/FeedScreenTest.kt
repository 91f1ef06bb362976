package com.altavan.community

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.altavan.community.bean.req.ReqCreateDynamic
import com.altavan.community.ui.personal.PersonalInfoActivity
import com.altavan.community.upload.UploadService
import com.altavan.sportdv.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.ApiClient
import unnamed.ProvideImClientFactory
import unnamed.RemoteDataSource
import unnamed.SpHelper

/**
 * The feed: the main screen's Find tab lists another user's dynamic from the backend; a like
 * on its row reaches the backend, its follow button follows and unfollows the author (whose dynamic
 * then shows in the Following tab, or leaves it), and its avatar opens the author's page.
 */
@RunWith(RobolectricTestRunner::class)
class FeedScreenTest {
    private val backend = CommunityBackend()

    @After
    fun close() = backend.close()

    private val source = RemoteDataSource(ProvideImClientFactory.provide(backend.retrofit))
    private lateinit var activity: MainActivity
    private val end = System.currentTimeMillis() + 20_000

    /** Bob's dynamic "sunrise" in the Find tab of Ann's main screen: its uid. */
    private fun openFeed(): String {
        backend.signInAs("bob@example.com", "Bob")
        val bob = source.createDynamic(ReqCreateDynamic(content = "sunrise", workType = 1, timeZone = "UTC")).blockingFirst().data.uid
        backend.signInAs("ann@example.com", "Ann")
        ApiClient.getInstance().clear()
        SpHelper.putString("SP_USER_TOKEN", ApiClient.getInstance().service.loginByEmail("ann@example.com", "pw").blockingFirst().data)
        // The upload service the Find tab binds, as the system would hand its binder over.
        val app = RuntimeEnvironment.getApplication()
        val upload = Robolectric.buildService(UploadService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, UploadService::class.java), upload.onBind(Intent()))

        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { row() != null }
        return bob
    }

    /** The Find tab's lists, Recommend then Following. */
    private fun lists(view: View = activity.window.decorView): List<RecyclerView> = when {
        view.id == R.id.rv_dynamic -> listOf(view as RecyclerView)
        view is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The row of "sunrise" as the tab's list shows it now. */
    private fun row(tab: Int = 0): View? = lists().getOrNull(tab)?.let { list ->
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.tv_content)?.text?.toString() == "sunrise" }
    }

    private fun waitFor(check: () -> Boolean) {
        while (!check()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun recommendListLoadsAndLikeReachesBackend() {
        openFeed()
        row()!!.findViewById<View>(R.id.like_layout).performClick()

        waitFor { source.getRecommendList(1, 10).blockingFirst().data.list.single().likeCount == 1 }
        assertEquals("1", source.getRecommendList(1, 10).blockingFirst().data.list.single().isLiked)
    }

    @Test
    fun followAndUnfollowFromTheRow() {
        openFeed()
        for ((label, toast) in listOf(R.string.personal_followed to R.string.s_178, R.string.personal_follow to R.string.s_179)) {
            ShadowToast.reset()
            row()!!.findViewById<View>(R.id.tv_follow).performClick()
            waitFor { ShadowToast.shownToastCount() > 0 }
            assertEquals(activity.getString(toast), ShadowToast.getTextOfLatestToast())
            assertEquals(activity.getString(label), row()!!.findViewById<TextView>(R.id.tv_follow).text.toString())
            // The Following tab lists the author's dynamic while followed.
            waitFor { (row(1) != null) == (label == R.string.personal_followed) }
        }
    }

    @Test
    fun avatarOpensTheAuthorsPage() {
        val bob = openFeed()
        row()!!.findViewById<View>(R.id.iv_avatar).performClick()
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(PersonalInfoActivity::class.java.name, page.component!!.className)
        assertEquals(bob, page.getStringExtra("KEY_USER_ID"))
    }
}
