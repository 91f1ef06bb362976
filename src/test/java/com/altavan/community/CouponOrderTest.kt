/*
 * Opens the coupon home and order screens under Robolectric and checks how they are laid out. It
 * checks the coupon tab titles, the coupon list falling back to the adapter's empty view, the
 * about link starting CouponAboutActivity, and the order screen's back button finishing it.
 */
package com.altavan.community

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.altavan.community.ui.coupon.CouponAboutActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.altavan.community.ui.coupon.CouponHomeActivity
import com.altavan.community.ui.order.OrderActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Coupons and the community order list, as their code sets them out: tabs over lists that
 * load nothing yet.
 */
@RunWith(RobolectricTestRunner::class)
class CouponOrderTest {

    @Test
    fun couponTabsAndAbout() {
        val activity = Robolectric.buildActivity(CouponHomeActivity::class.java).setup().get()
        // Idles the main looper so work posted during setup runs before the views are read.
        shadowOf(Looper.getMainLooper()).idle()
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("Available", "Expired"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(BaseQuickAdapter.EMPTY_VIEW, list.adapter!!.getItemViewType(0)) // no coupons: the empty page
        activity.findViewById<View>(R.id.about_view).performClick()
        // Robolectric records the intent instead of starting the activity; its component names the
        // activity that would open.
        assertEquals(CouponAboutActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun orderTabs() {
        val activity = Robolectric.buildActivity(OrderActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(3, tabs.tabCount)
        // Back finishes the order screen.
        activity.findViewById<View>(R.id.btn_back).performClick()
        assertEquals(true, activity.isFinishing)
    }
}
