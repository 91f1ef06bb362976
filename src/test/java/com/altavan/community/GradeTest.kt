/*
 * Checks the grade screen. Ann is signed into the app and posts one dynamic through the data
 * source, and GradeActivity must then show 10 earned points and a first level page that is still
 * locked at 100. A second test builds GradeDetailFragment directly with earned points equal to the
 * level's 100 to check the wording at that exact boundary.
 */
package com.altavan.community

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.altavan.community.bean.rep.RepGradeList
import com.altavan.community.bean.req.ReqCreateDynamic
import com.altavan.community.ui.grade.GradeActivity
import com.altavan.community.ui.grade.GradeDetailFragment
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
import unnamed.ProvideImClientFactory
import unnamed.RemoteDataSource

/**
 * The user's grade: the grade screen shows the points a posted dynamic earned and the points a level starts at.
 */
@RunWith(RobolectricTestRunner::class)
class GradeTest {
    private val context = RuntimeEnvironment.getApplication()
    private val backend = CommunityBackend()

    @After
    fun close() = backend.close()

    @Test
    fun gradeScreenShowsEarnedPoints() {
        MMKV.initialize(context)
        // signInApp signs the app itself in, so the grade screen's own requests act as Ann.
        backend.signInApp("ann@example.com", "Ann")
        RemoteDataSource(ProvideImClientFactory.provide(backend.retrofit))
            .createDynamic(ReqCreateDynamic(content = "one", workType = 1, timeZone = "UTC")).blockingFirst()

        val activity = Robolectric.buildActivity(GradeActivity::class.java).setup().get()
        val points = activity.findViewById<TextView>(R.id.grade_exp)
        // Waits up to 10 s for the points text to read "10", the points from the single post; on
        // timeout the failure message shows the text reached so far.
        val end = System.currentTimeMillis() + 10_000
        while (points.text.toString() != "10") {
            assertTrue("points: ${points.text}", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // The first page shows level 1, which starts at 100 points.
        shadowOf(Looper.getMainLooper()).idle()
        // With 10 of the level's 100 points, the page uses the locked form "Unlocks".
        assertEquals("Unlocks at 100 points", firstPageText(activity))
    }

    /** The text of the first level page; the pager's adapter names its page fragments "f" + item id. */
    private fun firstPageText(activity: GradeActivity): String {
        val pager = activity.findViewById<ViewPager2>(R.id.viewPager)
        // requireView throws if the page fragment has not created its view yet, which is why the
        // looper is idled before this read.
        val page = activity.supportFragmentManager.findFragmentByTag("f${pager.adapter!!.getItemId(0)}")!!.requireView()
        return page.findViewById<TextView>(R.id.grade_exp).text.toString()
    }

    @Test
    fun levelPageAtItsExactPointsIsUnlocked() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The fragment gets 100 earned points, equal to the level's start in the expected text;
        // reaching it exactly reads "Unlocked", not "Unlocks".
        val page = GradeDetailFragment.newInstance(RepGradeList(100, 1), 100)
        // commitNow adds the fragment synchronously, so its view exists for the assertion right
        // after.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        assertEquals("Unlocked at 100 points", page.requireView().findViewById<TextView>(R.id.grade_exp).text.toString())
    }
}
