package com.altavan.mall.ui

import android.content.Context
import android.content.Intent

import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.altavan.commlib.widget.alpha.AlphaImageButton
import com.altavan.mall.R
import com.altavan.mall.ui.fragment.AllRewardFragment

import unnamed.ActivityHelper

class AllRewardActivity : Hilt_AllRewardActivity() {

    lateinit var viewpager: ViewPager2
    lateinit var tab_layout: TabLayout
    lateinit var btn_back: AlphaImageButton

    /**
     * The adapter adds each page here as it creates it, initView the pages restored with the
     * activity; nothing in this class removes entries.
     */
    val fragments = mutableListOf<AllRewardFragment>()

    override fun initView() {
        viewpager = findViewById(R.id.viewpager)
        tab_layout = findViewById(R.id.tab_layout)
        btn_back = findViewById(R.id.btn_back)

        // Pages restored with the activity (after a rotation or a process restore) are not created
        // by the adapter again.
        fragments += supportFragmentManager.fragments.filterIsInstance<AllRewardFragment>()

        viewpager.adapter = pageAdapter

        // The tab count follows the adapter, whose item count is tabTitles.size. The adapter must
        // already be set when attach() runs.
        TabLayoutMediator(tab_layout, viewpager) { tab, i ->
            tab.text = tabTitles[i]
        }.attach()

        btn_back.setOnClickListener {
            finish()
        }
    }

    override fun onPageResume() {

    }

    /**
     * Lazy, so getString runs only once the activity has resources. The adapter also sizes itself
     * from this list.
     */
    val tabTitles by lazy {
        listOf(
            getString(R.string.mall_text_74),
            getString(R.string.mall_text_75),
        )
    }

    val pageAdapter by lazy {
        AllRewardPageAdapter(this)
    }

    /**
     * Reloads every page created so far, not only the visible one.
     */
    fun refreshFragments() {
        fragments.forEach { it.loadData() }
    }

    override fun getLayoutId() = R.layout.activity_all_reward

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, AllRewardActivity::class.java)
            ActivityHelper.launch(ActivityHelper.withFlags(intent), context)
        }
    }
}
