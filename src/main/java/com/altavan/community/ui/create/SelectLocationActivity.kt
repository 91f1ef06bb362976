/*
 * Shows a location list. initViews() binds the list and back button from activity_select_location
 * and makes back close the activity. initData() then adds light grey dividers between rows and
 * fills the list with nine fixed LocalAddress entries, each shown through item_location as a title
 * and a detail line.
 */
package com.altavan.community.ui.create

import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.arjinmc.recyclerviewdecoration.RecyclerViewLinearItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.altavan.commlib.widget.alpha.AlphaImageButton
import com.altavan.community.R
import com.altavan.community.bean.LocalAddress
import com.altavan.community.ui.BaseImmersiveActivity

class SelectLocationActivity : BaseImmersiveActivity() {

    companion object

    /**
     * Assigned in initViews(). initData() reads locationList, so initViews() must run first or that read throws.
     */
    private lateinit var locationList: RecyclerView
    /**
     * Assigned in initViews(); the back handler finishes the activity.
     */
    private lateinit var backButton: AlphaImageButton

    override fun getLayoutId() = R.layout.activity_select_location


    fun onBackClick(view: View) {
        finish()
    }

    override fun initViews() {

        locationList = findViewById(R.id.location_list)
        backButton = findViewById(R.id.btn_back)

        backButton.setOnClickListener { onBackClick(it) }
    }

    override fun initData() {
        // The decoration draws a #ECECEC divider between the linear rows.
        locationList.addItemDecoration(RecyclerViewLinearItemDecoration.Builder(this).color(Color.parseColor("#ECECEC")).create())
        locationList.adapter = object : BaseQuickAdapter<LocalAddress, BaseViewHolder>(
            R.layout.item_location, List(9) {
                LocalAddress("深圳市", "当前所在区域")
            }
        ) {
            // address goes into the title view and addressDetail into the detail view of each row.
            override fun convert(helper: BaseViewHolder, item: LocalAddress) {
                helper.setText(R.id.address_title, item.address)
                helper.setText(R.id.address_detail, item.addressDetail)
            }
        }
    }
}
