package com.altavan.community

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.altavan.backend.BackendServer
import com.altavan.community.ui.create.DynamicCreateActivity
import com.altavan.community.ui.draft.DynamicDraftActivity
import com.altavan.community.ui.dynamics.DynamicPhotoDetailsAcivity
import com.altavan.community.ui.dynamics.adapter.DynamicListMultipleItemAdapter
import com.altavan.community.ui.findpage.DynamicListFragment
import com.altavan.community.upload.UploadService
import com.altavan.sportdv.BackendTestHelper.signUp
import com.altavan.sportdv.BackendTestHelper.startBackend
import com.altavan.sportdv.BackendTestHelper.waitFor
import com.altavan.sportdv.ui.MainActivity
import com.blankj.utilcode.util.CacheMemoryUtils
import com.dalrivio.publik.SelectMediaActivity
import java.io.File
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.ApiClient
import unnamed.AppPreferences
import unnamed.DynamicDraftManager
import unnamed.KeyValueStore
import unnamed.LoginHelper
import unnamed.SpHelper

/**
 * Posting a dynamic: pictures from the picker and a text, sent from the create screen, go
 * through the upload service to the object store, which serves them back, and then to the top of the
 * feed, where the second picture opens the viewer on it; a failed upload
 * is kept over a restart; leaving the screen with the coin task open offers the task, else it
 * offers to save a draft, whose list the Find tab's create button opens.
 */
@RunWith(RobolectricTestRunner::class)
class PostDynamicTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var backend: BackendServer
    private lateinit var main: MainActivity
    private lateinit var service: UploadService

    @Before
    fun signIn() {
        backend = startBackend()
        SpHelper.putString("SP_USER_TOKEN", signUp("ann@example.org", emptyMap()))
        KeyValueStore.put("AWS_KEY", "key")
    }

    @After
    fun stop() = backend.close()

    /** The main screen, whose Find tab binds the upload service. */
    private fun openMain() {
        // The upload service the Find tab binds, as the system would hand its binder over.
        service = Robolectric.buildService(UploadService::class.java).create().get()
        shadowOf(context).setComponentNameAndServiceForBindService(ComponentName(context, UploadService::class.java), service.onBind(Intent()))
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** The create screen, opened from the Find tab's post button on the main screen. */
    private fun openCreateScreen(): DynamicCreateActivity {
        openMain()
        main.findViewById<View>(R.id.iv_create_dynamic_post).performClick()
        return Robolectric.buildActivity(DynamicCreateActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    @Test
    fun theCreateButtonShowsAtStartAndOpensTheDrafts() {
        openMain()
        val create = main.findViewById<View>(R.id.iv_create_dynamic)
        waitFor { create.visibility == View.VISIBLE }
        create.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dynamic_draft).performClick()
        assertEquals(DynamicDraftActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    private fun picture(name: String) = File(context.cacheDir, name).apply {
        outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }.path

    @Test
    fun twoPicturesAndTextReachTheTopOfTheFeed() {
        val activity = openCreateScreen()
        // A new post opens the picker at once; it hands back the picked pictures.
        val picker = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(
            picker.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(SelectMediaActivity.ALBUM_RESULT, arrayListOf(picture("trip.jpg"), picture("road.jpg")))
        )
        activity.findViewById<EditText>(R.id.input_content).setText("On the road")
        shadowOf(context).clearStartedServices() // the Find tab's binding
        activity.findViewById<View>(R.id.send_btn_dynamic).performClick()
        // The first post without a topic asks once; going on posts it.
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<View>(R.id.btn_left_text)!!.performClick()

        waitFor { shadowOf(context).peekNextStartedService() != null }
        val upload = shadowOf(context).nextStartedService
        assertEquals(UploadService::class.java.name, upload.component!!.className)
        Robolectric.buildService(UploadService::class.java, upload).create().startCommand(0, 1)

        // The Find tab switches to its dynamic list, which shows the new post first.
        val list = main.findFragment.childFragmentManager.fragments.filterIsInstance<DynamicListFragment>().single { it.listType == "DYNAMIC" }
        val feed = list.recyclerView.adapter as DynamicListMultipleItemAdapter
        waitFor { feed.data.isNotEmpty() }
        assertEquals("On the road", feed.data[0].content)
        assertEquals(2, feed.data[0].files.size)
        // The object store serves each picture back where the post points.
        for (url in feed.data[0].files.flatMap { listOf(it.oldUrl, it.newUrl) }) {
            val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            URL(url).openStream().use { BitmapFactory.decodeStream(it, null, size) }
            assertEquals(url, 64 to 48, size.outWidth to size.outHeight)
        }

        // A tap on the second picture opens the viewer on it.
        waitFor { list.recyclerView.findViewHolderForAdapterPosition(0) != null }
        val pictures = list.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.rv_multi_img)
        waitFor { pictures.findViewHolderForAdapterPosition(1) != null }
        pictures.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val viewer = Robolectric.buildActivity(DynamicPhotoDetailsAcivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals("2/2", viewer.findViewById<TextView>(R.id.title_text).text.toString())
    }

    @Test
    fun leavingWithTheTaskOpenShowsNoFormatSign() {
        val activity = openCreateScreen()
        waitFor { activity.taskViewModel.currentTaskLiveData.value != null }
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        val quit = activity.supportFragmentManager.findFragmentByTag("AppDialog") as DialogFragment
        val title = quit.requireView().findViewById<TextView>(R.id.title).text.toString()
        assertTrue(title, title.startsWith(activity.getString(R.string.guide_31)) && !title.contains("%"))
    }

    @Test
    fun aFailedUploadIsKeptOverARestart() {
        // Signed in as the sign-in screen leaves it: the upload service keeps a signed-in user's queue.
        val token = SpHelper.getString("SP_USER_TOKEN", "")
        LoginHelper.saveUserSession(ApiClient.getInstance().service.getUserInfo(token).blockingFirst().data.apply { this.token = token })
        val activity = openCreateScreen()
        val picker = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(
            picker.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(SelectMediaActivity.ALBUM_RESULT, arrayListOf(picture("trip.jpg")))
        )
        activity.findViewById<EditText>(R.id.input_content).setText("Offline")
        shadowOf(context).clearStartedServices()
        activity.findViewById<View>(R.id.send_btn_dynamic).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<View>(R.id.btn_left_text)!!.performClick()
        waitFor { shadowOf(context).peekNextStartedService() != null }
        // With no network the upload fails; the Find tab offers to retry it.
        backend.close()
        service.onStartCommand(shadowOf(context).nextStartedService, 0, 1)
        waitFor { main.findViewById<View>(R.id.iv_retry).visibility == View.VISIBLE }

        // The app starts again: a new process has nothing of the old one in memory.
        CacheMemoryUtils.getInstance().clear()
        openMain()
        waitFor { main.findViewById<View>(R.id.iv_retry).visibility == View.VISIBLE }
        assertEquals(main.getString(R.string.s_110), main.findViewById<TextView>(R.id.tv_state).text.toString())
    }

    @Test
    fun leavingOffersToSaveADraftAndSaveKeepsIt() {
        AppPreferences.store.putBoolean("USER_FIRST_QUIT_CREATE_DYNAMIC", false) // the coin task's offer was seen
        val activity = openCreateScreen()
        activity.findViewById<EditText>(R.id.input_content).setText("Half written")
        activity.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val words = listOf(R.id.tv_message, R.id.btn_left_text, R.id.btn_right_text).map { dialog.findViewById<TextView>(it)!!.text.toString() }
        assertEquals(listOf("Save this post as a draft?", "Don't save", "Save"), words)
        dialog.findViewById<View>(R.id.btn_right_text)!!.performClick()
        assertEquals(listOf("Half written"), DynamicDraftManager.getDrafts().map { it.text })
        assertTrue(activity.isFinishing)
    }
}
