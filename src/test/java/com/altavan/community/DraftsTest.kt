/*
 * Saves a draft through DynamicDraftManager, opens DynamicDraftActivity through its deep link, and
 * uses clicks in selection mode to delete it. The check covers both the list and storage. A second
 * test checks that back leaves selection mode before it leaves the screen. Rows are read by laying
 * out the RecyclerView by hand, and waitFor polls the main looper because the list fills
 * asynchronously.
 */
package com.altavan.community

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.altavan.community.bean.DynamicDraft
import com.altavan.community.ui.draft.DynamicDraftActivity
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.DynamicDraftManager

/**
 * Drafts: the editor's drafts link opens the drafts list, which shows a saved dynamic; in
 * selection mode, select all and delete empties it.
 */
@RunWith(RobolectricTestRunner::class)
class DraftsTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun rows(list: RecyclerView): List<String> {
        // Robolectric does no layout on its own; measuring and laying out at 1080x1920 makes the
        // list create its child rows. Children without tv_content are skipped.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tv_content)?.text?.toString() }
    }

    private fun waitFor(check: () -> Boolean) {
        // Polls for up to 5 s, idling the main looper between checks. On timeout it returns
        // without failing, and the assertion after it reports the problem.
        val deadline = System.currentTimeMillis() + 5000
        while (!check() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun savedDraftIsListedAndDeleted() {
        MMKV.initialize(context)
        DynamicDraftManager.save(DynamicDraft("first trip", 1000L, arrayListOf()))

        val link = Intent(Intent.ACTION_VIEW, Uri.parse("scheme://community/dynamicDraft"))
        // The deep link must resolve through the manifest to DynamicDraftActivity, and the
        // activity is then started with that same intent.
        assertEquals(DynamicDraftActivity::class.java.name, context.packageManager.resolveActivity(link, 0)!!.activityInfo.name)

        val activity = Robolectric.buildActivity(DynamicDraftActivity::class.java, link).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { rows(list).isNotEmpty() }
        assertEquals(listOf("first trip"), rows(list))

        // send_btn enters selection mode (the second test shows it reveals bottom_layout); tvCheck
        // then selects all drafts and btn_delete removes them.
        activity.findViewById<View>(R.id.send_btn).performClick()
        activity.findViewById<CheckBox>(R.id.tvCheck).performClick()
        activity.findViewById<View>(R.id.btn_delete).performClick()
        waitFor { rows(list).isEmpty() }
        assertEquals(emptyList<String>(), rows(list))
        // The deletion must reach the manager's storage, not only the adapter.
        assertTrue(DynamicDraftManager.getDrafts().isEmpty())
    }

    @Test
    fun backLeavesSelectionMode() {
        MMKV.initialize(context)
        val activity = Robolectric.buildActivity(DynamicDraftActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.send_btn).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.bottom_layout).visibility)

        // In selection mode, back hides the bottom bar instead of finishing the activity.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bottom_layout).visibility)
    }
}
