/*
 * Opens a user's personal page from a bare host activity and checks it against CommunityBackend.
 * The first test checks another user's post count and user code, the follow button, the fans list,
 * and reporting both the user and the user's post. The second test deletes one's own post through
 * its menu and confirm dialog. Data is seeded through RemoteDataSource before the page opens.
 * report must be called right after a click that starts ReportActivity, because it takes the
 * host's next started intent.
 */
package com.altavan.community

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.altavan.community.bean.DynamicBean
import com.altavan.community.bean.FansBean
import com.altavan.community.bean.req.ReqCreateDynamic
import com.altavan.community.ui.personal.PersonalInfoActivity
import com.altavan.community.ui.personal.ReportActivity
import com.altavan.community.ui.personal.fans.FansOrFollowListActivity
import com.altavan.sportdv.BackendTestHelper.waitFor
import com.altavan.sportdv.CameraTestHelper.tapOnScreen
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tencent.mmkv.MMKV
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
import unnamed.ProvideImClientFactory
import unnamed.RemoteDataSource

/**
 * Another user's page: their dynamics count and code, following them (they get a fan), and reporting
 * them, once (a second report is refused), and their post from its menu; on one's own page the post's
 * menu deletes it.
 */
@RunWith(RobolectricTestRunner::class)
class PersonalPageTest {
    private val context = RuntimeEnvironment.getApplication()
    private val backend = CommunityBackend()

    @After
    fun close() = backend.close()

    /**
     * Builds the report screen from the intent the last click started, picks the first reason,
     * submits, and returns the text of the toast that follows.
     */
    private fun report(from: Activity): String? {
        val screen = Robolectric.buildActivity(ReportActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        val reasons = screen.findViewById<RecyclerView>(R.id.rv_report)
        // The reason rows bind only after the screen loads them, so the first row is awaited
        // before it is clicked.
        waitFor { reasons.findViewHolderForAdapterPosition(0) != null }
        reasons.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The toast record is reset just before the submit, so the count and the latest text refer
        // only to this report.
        ShadowToast.reset()
        screen.findViewById<View>(R.id.btn_commit).performClick()
        waitFor { ShadowToast.shownToastCount() > 0 }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun followAndReportAnotherUser() {
        MMKV.initialize(context)
        backend.signInAs("ann@example.com", "Ann")
        val ann = RemoteDataSource(ProvideImClientFactory.provide(backend.retrofit))
            .createDynamic(ReqCreateDynamic(content = "look", workType = 1, timeZone = "UTC")).blockingFirst().data.uid
        // Bob is signed into the app, so the page is another user's page and shows the follow and
        // report controls.
        backend.signInApp("bob@example.com", "Bob")

        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        PersonalInfoActivity.start(from, ann)
        val page = Robolectric.buildActivity(PersonalInfoActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        // The count shows "1" once the page has loaded Ann's single dynamic.
        waitFor { page.findViewById<TextView>(R.id.tv_dynamic_count).text.toString() == "1" }
        assertEquals("ID:$ann", page.findViewById<TextView>(R.id.tv_user_code).text.toString())

        page.findViewById<View>(R.id.tv_top_follow).performClick()
        // The follow label turns into the followed string only after the backend accepts the
        // follow.
        waitFor { page.findViewById<TextView>(R.id.tv_top_follow).text == page.getString(R.string.personal_followed) }

        page.findViewById<View>(R.id.tv_fans_count).performClick()
        // The click on the fans count starts the fans list, which is built here from its intent.
        val fansIntent: Intent = shadowOf(page).nextStartedActivity
        val fans = Robolectric.buildActivity(FansOrFollowListActivity::class.java, fansIntent).setup().get()
        @Suppress("UNCHECKED_CAST")
        val list = fans.findViewById<RecyclerView>(R.id.rv_list).adapter as BaseQuickAdapter<FansBean, *>
        waitFor { list.data.isNotEmpty() }
        // Bob's follow makes him Ann's only fan.
        assertEquals(listOf("Bob"), list.data.map { it.name })

        page.findViewById<View>(R.id.iv_top_more).performClick()
        // The first report of the user and a repeated report of the same user end in different
        // toasts.
        assertEquals(page.getString(R.string.s_175), report(page))
        page.findViewById<View>(R.id.iv_top_more).performClick()
        assertEquals(page.getString(R.string.s_174), report(page))

        // Her post's menu reports the post.
        tapOnScreen(postMenu(page))
        // The earlier reports of the user do not block a report of her post: it ends in the first
        // report's toast again.
        assertEquals(page.getString(R.string.s_175), report(page))
    }

    /** The menu button of the page's first post, once the list shows it. */
    private fun postMenu(page: PersonalInfoActivity): View {
        val list = page.findViewById<RecyclerView>(R.id.rv_dynamic)
        waitFor { list.findViewHolderForAdapterPosition(1) != null } // after the medal bar
        // The menu button is looked up inside the post row, which sits at position 1.
        return list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.iv_menu)
    }

    @Test
    fun ownPostIsDeletedFromItsMenu() {
        MMKV.initialize(context)
        // Ann is signed into the app and views her own page, where the post menu offers deletion.
        backend.signInApp("ann@example.com", "Ann")
        val source = RemoteDataSource(ProvideImClientFactory.provide(backend.retrofit))
        val ann = source.createDynamic(ReqCreateDynamic(content = "look", workType = 1, timeZone = "UTC")).blockingFirst().data.uid

        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        PersonalInfoActivity.start(from, ann)
        val page = Robolectric.buildActivity(PersonalInfoActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        tapOnScreen(postMenu(page))
        // The post menu is shown as a dialog fragment under the "AppDialog" tag.
        val menu = (page.supportFragmentManager.findFragmentByTag("AppDialog") as DialogFragment).dialog!!
        // The first entry of the menu on one's own post is expected to be the s_101 string.
        assertEquals(page.getString(R.string.s_101), menu.findViewById<TextView>(R.id.tv_1).text.toString())
        tapOnScreen(menu.findViewById(R.id.tv_1))
        // The delete confirmation is a separate dialog fragment under its own tag, and its dialog
        // is a platform AlertDialog.
        val confirm = (page.supportFragmentManager.findFragmentByTag("delelte") as DialogFragment).dialog as AlertDialog
        tapOnScreen(confirm.getButton(AlertDialog.BUTTON_POSITIVE))

        @Suppress("UNCHECKED_CAST")
        val posts = page.findViewById<RecyclerView>(R.id.rv_dynamic).adapter as BaseQuickAdapter<DynamicBean, *>
        // The page list empties once the deletion reaches the backend.
        waitFor { posts.data.isEmpty() }
        // The backend's first page of Ann's dynamics (page 1, size 10) is empty too, so the post
        // is gone on the server and not only on the screen.
        assertTrue(source.getDynamicList(ann, 1, 10).blockingFirst().data.list.isEmpty())
    }
}
