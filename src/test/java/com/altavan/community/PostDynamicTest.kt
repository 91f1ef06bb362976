package com.altavan.community

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.altavan.backend.BackendServer
import com.altavan.community.ui.create.DynamicCreateActivity
import com.altavan.community.upload.UploadService
import com.altavan.sportdv.BackendTestHelper.signUp
import com.altavan.sportdv.BackendTestHelper.startBackend
import com.altavan.sportdv.BackendTestHelper.waitFor
import com.dalrivio.publik.SelectMediaActivity
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.KeyValueStore
import unnamed.ProvideImClientFactory
import unnamed.ProvideRetrofitFactory
import unnamed.RemoteDataSource
import unnamed.SpHelper

/**
 * Posting a dynamic (M2): a picture from the picker and a text, sent from the create screen, go
 * through the upload service to the object store and then into the feed.
 */
@RunWith(RobolectricTestRunner::class)
class PostDynamicTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var backend: BackendServer

    @Before
    fun signIn() {
        backend = startBackend()
        SpHelper.putString("SP_USER_TOKEN", signUp("ann@example.org", emptyMap()))
        KeyValueStore.put("AWS_KEY", "key")
    }

    @After
    fun stop() = backend.close()

    @Test
    fun aPictureAndTextReachTheFeed() {
        val picture = File(context.cacheDir, "trip.jpg")
        picture.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }

        val activity = Robolectric.buildActivity(DynamicCreateActivity::class.java).setup().get()
        // A new post opens the picker at once; it hands back the picked picture.
        val picker = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(
            picker.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(SelectMediaActivity.ALBUM_RESULT, arrayListOf(picture.path))
        )
        activity.findViewById<EditText>(R.id.input_content).setText("On the road")
        activity.findViewById<View>(R.id.send_btn_dynamic).performClick()
        // The first post without a topic asks once; going on posts it.
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<View>(R.id.btn_left_text)!!.performClick()

        waitFor { shadowOf(context).peekNextStartedService() != null }
        val upload = shadowOf(context).nextStartedService
        assertEquals(UploadService::class.java.name, upload.component!!.className)
        Robolectric.buildService(UploadService::class.java, upload).create().startCommand(0, 1)

        val feed = RemoteDataSource(ProvideImClientFactory.provide(ProvideRetrofitFactory.provide(okhttp3.OkHttpClient())))
        waitFor { feed.getRecommendList(1, 10).blockingFirst().data.list.any { it.content == "On the road" } }
        val posted = feed.getRecommendList(1, 10).blockingFirst().data.list.first { it.content == "On the road" }
        assertEquals(1, posted.files.size)
    }
}
