/*
 * Drives the notice home screen against CommunityBackend. Ann posts a dynamic, Bob likes it and
 * comments on it through DynamicsViewModel, and then Ann is signed into the app before any screen
 * opens. The system tab is checked first: its header row's unread marker, and the click that opens
 * the audit list. Then the pager moves to the dynamic tab and its list is awaited. Every UI step
 * polls with waitFor, because the fragments and rows fill in only after the backend answers.
 */
package com.altavan.community

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.altavan.community.bean.req.ReqCreateDynamic
import com.altavan.community.ui.dynamics.viewmodel.DynamicsViewModel
import com.altavan.community.ui.notice.AuditNoticeListActivity
import com.altavan.community.ui.notice.DynamicNoticeFragment
import com.altavan.community.ui.notice.NoticeHomeActivity
import com.altavan.community.ui.notice.SystemNoticeFragment
import com.altavan.sportdv.BackendTestHelper.waitFor
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.ProvideImClientFactory
import unnamed.RemoteDataSource

/**
 * The notices: the system tab shows the audit of one's dynamic and opens the audit list; the
 * dynamic tab shows another user's like and comment on it.
 */
@RunWith(RobolectricTestRunner::class)
class NoticesTest {
    private val context = RuntimeEnvironment.getApplication()
    private val backend = CommunityBackend()

    @After
    fun close() = backend.close()

    @Test
    fun auditAndInteractionNotices() {
        // MMKV must be initialized before anything reads or writes its store, so this runs before
        // the data source or any screen is built.
        MMKV.initialize(context)
        val source = RemoteDataSource(ProvideImClientFactory.provide(backend.retrofit))
        backend.signInAs("ann@example.com", "Ann")
        // The created dynamic's bean is kept so that Bob's view model can act on Ann's post.
        val dynamic = source.createDynamic(ReqCreateDynamic(content = "look", workType = 1, timeZone = "UTC")).blockingFirst().data
        backend.signInAs("bob@example.com", "Bob")
        // Setting dynamicBean makes the following like and comment target Ann's dynamic rather
        // than a post of Bob's.
        val details = DynamicsViewModel(source, context).apply { dynamicBean = dynamic }
        // test().await() blocks until the like completes, so the notice exists on the backend
        // before Ann opens the screen.
        details.likeOrCancelDynamic().test().await()
        details.postComment(1, "nice", "作品详情页").blockingFirst()
        backend.signInApp("ann@example.com", "Ann")

        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        // launch only records an intent on the bare host activity; the next line builds the screen
        // from that intent, so any extras launch sets are kept.
        NoticeHomeActivity.launch(from)
        val activity = Robolectric.buildActivity(NoticeHomeActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        // The pager attaches the tab fragments after setup, so the test waits until the system
        // fragment has a view.
        waitFor { activity.supportFragmentManager.fragments.any { it is SystemNoticeFragment && it.view != null } }
        val system = activity.supportFragmentManager.fragments.first { it is SystemNoticeFragment }.requireView()
        val notices = system.findViewById<RecyclerView>(R.id.system_notice_list)
        // The audit notices are the list's header row.
        waitFor { notices.findViewHolderForAdapterPosition(0) != null }
        // The header row's item view is a ViewGroup whose first child is the audit entry that
        // carries the unread marker.
        val audit = (notices.findViewHolderForAdapterPosition(0)!!.itemView as android.view.ViewGroup).getChildAt(0)
        waitFor { audit.findViewById<View>(R.id.system_notice_unread).visibility == View.VISIBLE }
        audit.performClick()
        // Robolectric only records started activities, so the click is checked through the intent
        // it left on the shadow.
        assertEquals(AuditNoticeListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Page index 1 is the dynamic notice tab.
        activity.findViewById<ViewPager2>(R.id.viewpager).currentItem = 1
        waitFor { activity.supportFragmentManager.fragments.any { it is DynamicNoticeFragment && it.view != null } }
        val list = activity.supportFragmentManager.fragments.first { it is DynamicNoticeFragment }.requireView()
            .findViewById<RecyclerView>(R.id.notice_list)
        // A date header, then the comment and the like.
        waitFor { (list.adapter as BaseQuickAdapter<*, *>).data.size == 3 }
    }
}
