/*
 * Detail screen with a ViewPager2 and two text tabs. The tabIndex field is shared state: tab
 * clicks set it and move the pager, swipes update it through pageChangeCallback, and
 * updateTabStates mirrors it onto the tabs' activated state. The starting tab comes from the
 * "type_data" extra that start puts on the intent. The page callback is registered in initView and
 * removed in onDestroy.
 */
package com.altavan.mall.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.altavan.commlib.widget.alpha.AlphaImageButton
import com.altavan.mall.R

class CoinDetailedHomeActivity : Hilt_CoinDetailedHomeActivity() {
    lateinit var pager: ViewPager2
    lateinit var ak_tab: TextView
    lateinit var coin_tab: TextView
    lateinit var btn_back: AlphaImageButton

    override fun initView() {
        pager = findViewById(R.id.pager)
        ak_tab = findViewById(R.id.ak_tab)
        coin_tab = findViewById(R.id.coin_tab)
        btn_back = findViewById(R.id.btn_back)

        (Firebase.analytics)
            .logEvent("明细页面_展示", Bundle())

        // Falls back to 0 when the extra is absent.
        tabIndex = intent.getIntExtra("type_data", 0)

        pager.adapter = pageAdapter

        pager.registerOnPageChangeCallback(pageChangeCallback)

        ak_tab.setOnClickListener {
            tabIndex = 0
            showCurrentPage()
        }

        coin_tab.setOnClickListener {
            tabIndex = 1
            showCurrentPage()
        }

        btn_back.setOnClickListener {
            finish()
        }

        // Applies the starting tabIndex to both the pager and the tab styling.
        showCurrentPage()
    }

    override fun onDestroy() {
        super.onDestroy()
        pager.unregisterOnPageChangeCallback(pageChangeCallback)
    }

    override fun onPageResume() {
        // Reapplies the activated state on every resume.
        updateTabStates()
    }

    val pageAdapter by lazy {
        CoinDetailedHomePageAdapter(this)
    }

    /**
     * In showCurrentPage, any value other than 0 goes to page 1. updateTabStates, however,
     * activates coin_tab only for exactly 1, so a value of 2 leaves both tabs inactive until a
     * page callback overwrites it.
     */
    var tabIndex = 0

    fun showCurrentPage() {
        pager.setCurrentItem(
            when (tabIndex) {
                0 -> 0
                else -> 1
            }
        )

        updateTabStates()
    }

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)

            // Keeps tabIndex in step with swipes, so later clicks and resumes start from the
            // visible page.
            tabIndex = position

            updateTabStates()
        }
    }

    private fun updateTabStates() {
        ak_tab.isActivated = tabIndex == 0
        coin_tab.isActivated = tabIndex == 1
    }

    override fun getLayoutId() = R.layout.activity_detailed_home

    companion object {
        fun start(context: Context, type: Int) {
            context.startActivity(Intent(context, CoinDetailedHomeActivity::class.java).apply {
                putExtra("type_data", type)
            })
        }
    }
}
