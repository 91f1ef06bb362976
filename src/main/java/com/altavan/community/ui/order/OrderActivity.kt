/*
 * Shows a pager of order lists with one tab per title. The titles are read lazily from string
 * resources, and the pager adapter takes its page count from that same list, so the number of tabs
 * and the number of pages always match. initViews sets the pager's adapter before it attaches the
 * TabLayoutMediator, which then names each tab by position through setTabTitle. Every page is a
 * new OrderFragment, whatever its position.
 */
package com.altavan.community.ui.order

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.altavan.commlib.base.BaseActivity
import com.altavan.commlib.widget.alpha.AlphaImageButton
import com.altavan.community.R

class OrderActivity : BaseActivity() {
    companion object

    private val titles by lazy {
        listOf(
            getString(R.string.surprised_s_58),
            getString(R.string.surprised_s_59),
            getString(R.string.surprised_s_60)
        )
    }

    private lateinit var viewPager: ViewPager2
    private lateinit var tabLayout: TabLayout
    private lateinit var btnBack: AlphaImageButton

    override fun getLayoutId(): Int {
        return R.layout.activity_order_home
    }

    private val pageAdapter by lazy {
        object : FragmentStateAdapter(this@OrderActivity) {
            override fun createFragment(position: Int): Fragment {
                return OrderFragment()
            }

            override fun getItemCount(): Int {
                // The page count is the size of titles, so adding a title adds both a tab and a
                // page.
                return titles.size
            }
        }
    }

    override fun initViews() {
        viewPager = findViewById(R.id.viewpager)
        tabLayout = findViewById(R.id.tab_layout)
        btnBack = findViewById(R.id.btn_back)

        viewPager.adapter = pageAdapter
        // The mediator throws on attach if the pager has no adapter, so it must follow the adapter
        // assignment above.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            setTabTitle(tab, position)
        }.attach()

        btnBack.setOnClickListener {
            finish()
        }
    }

    private fun setTabTitle(tab: TabLayout.Tab, position: Int) {
        tab.text = titles[position]
    }

    override fun initData() {
    }

}
