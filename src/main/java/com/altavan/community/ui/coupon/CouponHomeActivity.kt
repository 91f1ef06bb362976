/*
 * Hosts the coupon pages as swipeable tabs. titles holds two strings and pageAdapter reports
 * titles.size pages, so there are two pages, built as CouponFragment.newInstance(0) and
 * newInstance(1). TabLayoutMediator ties tabLayout to viewPager and labels each tab through
 * bindTab. The back button closes the activity, and the about button opens CouponAboutActivity.
 */
package com.altavan.community.ui.coupon

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.altavan.commlib.base.BaseActivity
import com.altavan.commlib.widget.alpha.AlphaImageButton
import com.altavan.community.R

import dagger.hilt.android.AndroidEntryPoint

import unnamed.CollectionUtils

@AndroidEntryPoint
class CouponHomeActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, CouponHomeActivity::class.java))
        }
    }

    private lateinit var viewPager: ViewPager2
    private lateinit var tabLayout: TabLayout
    private lateinit var backButton: AlphaImageButton
    private lateinit var aboutButton: AlphaImageButton

    /**
     * The order here sets the tab order: index 0 is surprised_s_68 and index 1 is surprised_s_69.
     */
    private val titles by lazy { CollectionUtils.arrayListOf(getString(R.string.surprised_s_68), getString(R.string.surprised_s_69)) }
    private val pageAdapter by lazy {
        object : FragmentStateAdapter(this) {
            /**
             * The page count is taken from titles, so bindTab's titles[position] always stays in
             * range.
             */
            override fun getItemCount(): Int = titles.size
            override fun createFragment(position: Int) = CouponFragment.newInstance(position)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_coupon_home

    private fun bindTab(tab: TabLayout.Tab, position: Int) {
        tab.text = titles[position]
    }

    fun onBackClick(view: View) {
        finish()
    }

    fun onAboutClick(view: View) {
        CouponAboutActivity.start(this)
    }

    override fun initView() {
        viewPager = findViewById(R.id.viewpager)
        tabLayout = findViewById(R.id.tab_layout)
        backButton = findViewById(R.id.btn_back)
        aboutButton = findViewById(R.id.about_view)

        // The adapter must be set before attach(), because TabLayoutMediator.attach() throws when
        // the ViewPager2 has no adapter.
        viewPager.adapter = pageAdapter
        // The mediator calls bindTab for every page position, so tab labels follow the adapter's
        // page count.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            bindTab(tab, position)
        }.attach()

        backButton.setOnClickListener { onBackClick(it) }
        aboutButton.setOnClickListener { onAboutClick(it) }
    }

    override fun initData() {

    }
}
