/*
 * Pages between system notices and dynamic notices, with tabs titled from string resources and a
 * back button that closes the screen. The title list sets the page count, and each position picks
 * which fragment to build.
 */
package com.altavan.community.ui.notice

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.altavan.commlib.base.BaseActivity
import com.altavan.commlib.widget.alpha.AlphaImageButton
import com.altavan.community.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import dagger.hilt.android.AndroidEntryPoint

/**
 * The notices: system notices (with the audit notices) and the interactions on the user's dynamics.
 */
@AndroidEntryPoint
class NoticeHomeActivity : Hilt_NoticeHomeActivity() {

    /**
     * Lazy because getString needs the activity's resources, which are not ready at construction.
     */
    private val titles by lazy { listOf(getString(R.string.notice_tab_system), getString(R.string.notice_tab_dynamic)) }

    override fun getLayoutId(): Int = R.layout.activity_notice_home

    override fun initView() {
        val viewPager = findViewById<ViewPager2>(R.id.viewpager)
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = titles.size

            // Any position past 0 builds a DynamicNoticeFragment, so a third title would add a
            // second dynamic-notice page.
            override fun createFragment(position: Int): Fragment =
                if (position == 0) SystemNoticeFragment() else DynamicNoticeFragment()
        }
        // The tab titles are indexed by page position, so titles and the pages built in
        // createFragment must stay in the same order.
        TabLayoutMediator(findViewById<TabLayout>(R.id.tab_layout), viewPager) { tab, position ->
            tab.text = titles[position]
        }.attach()
        findViewById<AlphaImageButton>(R.id.btn_back).setOnClickListener { finish() }
    }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, NoticeHomeActivity::class.java))
        }
    }
}
