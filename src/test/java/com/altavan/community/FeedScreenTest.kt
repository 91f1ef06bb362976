package com.altavan.community

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.altavan.community.bean.req.ReqCreateDynamic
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
import unnamed.ApiClient
import unnamed.ProvideImClientFactory
import unnamed.RemoteDataSource
import unnamed.SpHelper

/**
 * The feed (M1): the main screen's Find tab lists another user's dynamic from the backend, and a
 * like on its row reaches the backend.
 */
@RunWith(RobolectricTestRunner::class)
class FeedScreenTest {
    private val backend = CommunityBackend()

    @After
    fun close() = backend.close()

    @Test
    fun recommendListLoadsAndLikeReachesBackend() {
        val source = RemoteDataSource(ProvideImClientFactory.provide(backend.retrofit))
        backend.signInAs("bob@example.com", "Bob")
        source.createDynamic(ReqCreateDynamic(content = "sunrise", workType = 1, timeZone = "UTC")).blockingFirst()
        backend.signInAs("ann@example.com", "Ann")
        ApiClient.getInstance().clear()
        SpHelper.putString("SP_USER_TOKEN", ApiClient.getInstance().service.loginByEmail("ann@example.com", "pw").blockingFirst().data)
        // The upload service the Find tab binds, as the system would hand its binder over.
        val app = RuntimeEnvironment.getApplication()
        val upload = Robolectric.buildService(UploadService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, UploadService::class.java), upload.onBind(Intent()))

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var row: View? = null
        val end = System.currentTimeMillis() + 10_000
        while (row == null) {
            assertTrue("no row", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            activity.window.decorView.findViewById<RecyclerView>(R.id.rv_dynamic)?.let { list ->
                list.measure(0, 0); list.layout(0, 0, 1080, 1920)
                row = (0 until list.childCount).map { list.getChildAt(it) }
                    .firstOrNull { it.findViewById<TextView>(R.id.tv_content)?.text?.toString() == "sunrise" }
            }
            Thread.sleep(20)
        }
        row!!.findViewById<View>(R.id.like_layout).performClick()

        while (source.getRecommendList(1, 10).blockingFirst().data.list.single().likeCount != 1) {
            assertTrue("like not sent", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("1", source.getRecommendList(1, 10).blockingFirst().data.list.single().isLiked)
    }
}
