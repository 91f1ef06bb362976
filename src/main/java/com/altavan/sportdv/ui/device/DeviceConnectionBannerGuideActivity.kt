/*
 * Shows a swipeable connection guide for one device model, one image page per guide entry, with a
 * page indicator, a per-page tip, a confirm checkbox and a next button. initListeners binds the
 * views, attaches the shared adapter to the pager and registers a scroll callback. setupViews
 * fills that adapter with the guides resolved from the device's SKU name and sizes the indicator
 * to the same count. While pages scroll, the callback swaps the tip text and moves the indicator,
 * and for the keychain model it also resizes the pager. The next button goes on to the
 * location-permission check only once the box is ticked.
 */
package com.altavan.sportdv.ui.device

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.altavan.community.widget.BannerIndicatorView
import com.altavan.sportdv.R
import com.altavan.sportdv.bean.device.DeviceGuideBean
import com.altavan.sportdv.bean.device.DeviceSpu

import com.bumptech.glide.Glide

import me.jessyan.autosize.utils.AutoSizeUtils

import unnamed.AnalyticsTracker
import unnamed.DeviceModelResolver

class DeviceConnectionBannerGuideActivity : NewBaseConnectionGuideActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_device_connection_banner_guide
    }

    /**
     * Built on the first getAdapter() call, so the pager and setupViews share one instance; each
     * page only loads the bean's drawable into the item image with Glide.
     */
    private val adapterLazy = lazy { object : BaseQuickAdapter<DeviceGuideBean, BaseViewHolder>(R.layout.item_connect_guide) {
            override fun convert(helper: BaseViewHolder, bean: DeviceGuideBean?) {
                Glide.with(this@DeviceConnectionBannerGuideActivity.mContext).load(bean?.drawableRes).into(helper.getView<ImageView>(R.id.image))
            }
        }
    }

    fun getAdapter(): BaseQuickAdapter<DeviceGuideBean, BaseViewHolder> = adapterLazy.value
    //滑动viewpager2的指示器
    private lateinit var indicator: BannerIndicatorView
    //操作介绍文字提示
    private lateinit var operatingTipsText: TextView
    //viewpager2
    private lateinit var viewPager: ViewPager2
    //设备名称
    private lateinit var dvNameText: TextView
    //下一步按钮
    private lateinit var btnPreview: Button
    //确认勾选框
    private lateinit var sureCheck: CheckBox
  
    /**
     * Its top edge marks the lower limit of the space the pager may take in adjustViewPagerHeight.
     */
    private lateinit var tipsText: TextView

    override fun getPopupAnchorView() = viewPager

    /**
     * Needs indicator and the pager adapter already bound by initListeners; an empty guide list
     * leaves the indicator with zero items.
     */
    override fun setupViews() {
        super.setupViews()
        val guideList = DeviceModelResolver.resolveGuides(deviceSpu.skuName)
        getAdapter().setNewData(guideList)
        indicator.setItemCount(guideList.size)
    }

    override fun initListeners() {
        super.initListeners()
        viewPager = findViewById(R.id.viewpager2)
        dvNameText = findViewById(R.id.tv_main_dv_name)
        operatingTipsText = findViewById(R.id.tv_operating_tips)
        indicator = findViewById(R.id.indicator)
        sureCheck = findViewById(R.id.sure_check)
        btnPreview = findViewById(R.id.btn_main_preview)
        tipsText = findViewById(R.id.tv_tips)
        dvNameText.text = deviceSpu.skuName
        viewPager.adapter = getAdapter()
        viewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            // Fires on every scroll frame, not only when a page settles, so the tip, indicator and
            // height follow the page at position as it moves.
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(
                    position,
                    positionOffset,
                    positionOffsetPixels
                )
                // Throws if the adapter holds no item at this position, so the guide list and
                // pager must stay in step.
                val bean = getAdapter().getItem(position)!!
                // A null or empty tip hides the text view rather than leaving a blank line.
                if (!TextUtils.isEmpty(bean.tips)) {
                    operatingTipsText.visibility = View.VISIBLE
                    operatingTipsText.text = bean.tips
                }else{
                    operatingTipsText.visibility = View.GONE
                }
                indicator.setCurrentPosition(position)

                // Only the keychain model changes height: its third page (index 2) gets the capped
                // ratio height and every other page gets the shorter ratio.
                if(deviceSpu == DeviceSpu.KEYCHAIN) {
                    if (position == 2) {
                        adjustViewPagerHeight(isFixedHeight = true)
                    } else {
                        adjustViewPagerHeight(isFixedHeight = false)
                    }
                }
            }
        })
        dvNameText.text = deviceSpu.skuName
        //点击下一步
        btnPreview.setOnClickListener { onNextClick(this, it) }
    }

    /**
     * 统一适配ViewPager2和布局的高度
     * @param isFixedHeight true为按比例计算并受可用空间限制的高度，false为指定比例高度
     */
    private fun adjustViewPagerHeight(isFixedHeight: Boolean) {
        // Both branches read the current layout width, so they assume it already holds a pixel
        // size.
        val layoutParams = viewPager.layoutParams
        // Example: a width of 910 px gives 1000 here; with tipsText top at 1400, pager top at 200
        // and spacing of 150, the available space is 1050, so the height stays 1000. The other
        // branch gives 910 / 1.46, which truncates to 623.
        if (isFixedHeight) {
            // 按宽度除以0.91计算ViewPager2的高度
            val fixedHeight = (layoutParams.width / 0.91f).toInt()
            // tipsText的顶部位置
            val tipsTop = tipsText.top
            val operatingTipsHeight = operatingTipsText.height
            // indicator、操作提示的高度加上两段15mm的间距
            val spacing = indicator.height + operatingTipsHeight + AutoSizeUtils.mm2px(mContext, 15f) * 2
            // viewPager顶部到tipsText顶部之间扣除上述占用后剩余的空间
            val availableSpace = tipsTop - viewPager.top - spacing
            // 如果固定高度超过了可用空间，就使用可用空间
            layoutParams.height = minOf(fixedHeight, availableSpace)
        } else {
            // viewPager2的高度为自身宽度的1/1.46
            layoutParams.height = (layoutParams.width / 1.46f).toInt()
        }
        // Assigning the params back is what makes the pager lay itself out again at the new
        // height.
        viewPager.layoutParams = layoutParams
    }

    companion object{
        fun start(context: Context, device: DeviceSpu) {
            context.startActivity(Intent(context, DeviceConnectionBannerGuideActivity::class.java).apply {
                putExtra("DEVICE", device)
            })
        }
        /**
         * Unlike the GIF guide, there is no fast-click throttle here; an unticked box only shows a
         * toast and stops.
         */
        fun onNextClick(activity: DeviceConnectionBannerGuideActivity, it: View) {
            if (!activity.sureCheck.isChecked) {
                activity.showToast(
                    activity.getString(R.string.s_36
                )
                )
                return
            }
            AnalyticsTracker.trackEvent("点击“下一步”按钮")
            activity.checkLocationPermission(false)
        }
    }
}
