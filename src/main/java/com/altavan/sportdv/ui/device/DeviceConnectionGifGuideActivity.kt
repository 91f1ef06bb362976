/*
 * Shows a single guide image for connecting a device, loaded as a still picture for some models
 * and as an animated GIF for the rest, along with an FAQ link and a confirm-then-next flow.
 * initListeners binds the views, sets the device name and tip text, and wires both click handlers.
 * setupViews loads the first guide's drawable and sets the warning text. Both companion click
 * handlers drop rapid repeat taps through EventThrottle, and the next button also needs the
 * confirm box ticked before the location-permission check.
 */
package com.altavan.sportdv.ui.device

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.altavan.sportdv.R
import com.altavan.sportdv.bean.device.DeviceSpu
import com.altavan.sportdv.ui.profile.FAQsActivity

import unnamed.AnalyticsTracker
import unnamed.DeviceModelResolver
import unnamed.EventThrottle
import unnamed.LogHelper

/**
 * gif image显示
 */
class DeviceConnectionGifGuideActivity : BaseConnectionGuideActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_device_connection_guide
    }
    //设备名称
    private lateinit var dvNameText: TextView
    //下一步按钮
    private lateinit var btnPreview: Button
    //引导图
    private lateinit var guideImage: AppCompatImageView
    //常见问题
    private lateinit var faqsLayout: LinearLayout
    //确认勾选框
    private lateinit var sureCheck: CheckBox
    //相关提示文字
    private lateinit var tipsText: TextView
    //警告文字提示
    private lateinit var warningText: TextView
    /**
     * Needs guideImage and warningText bound by initListeners; only the first resolved guide is
     * used, and an empty list throws.
     */
    override fun setupViews() {
        val guideList = DeviceModelResolver.resolveGuides(device.skuName)
        val imgRes = guideList[0].drawableRes
        // Still-image models get a plain load, while asGif makes Glide decode the drawable as an
        // animated GIF.
        if (isStaticImageDevice()) {
            Glide.with(this).load(imgRes).into(guideImage)
        } else {
            Glide.with(this)
                .asGif()
                .load(imgRes)
                .into(guideImage)
        }
        updateWarningTips()
    }
    /**
     * Only EK7000 shows the warning, built from three strings joined by newlines; every other
     * model hides it.
     */
    private fun updateWarningTips() {
        when (device) {
            DeviceSpu.EK7000 -> {
                warningText.visibility = View.VISIBLE
                warningText.text = getString(R.string.faqs_tips) + "\n" + getString(R.string.press_wifi) + "\n" + getString(R.string.press_close_wifi)
            }
            else -> {
                //隐藏
                warningText.visibility = View.GONE
            }
        }
    }
    /**
     * The eight models listed here get a still guide image and the connect_tips_0 tip text; every
     * other model gets a GIF and keeps the layout's default tip.
     */
    private fun isStaticImageDevice(): Boolean {
        return device == DeviceSpu.BRAVE7 ||
                device == DeviceSpu.BRAVE6PLUS ||
                device == DeviceSpu.V50ELITE ||
                device == DeviceSpu.V50X ||
                device == DeviceSpu.BRAVE4 ||
                device == DeviceSpu.BRAVE4PRO ||
                device == DeviceSpu.V50PRO ||
                device == DeviceSpu.BRAVE7LE

    }

    override fun initListeners() {
        super.initListeners()
        tipsText = findViewById(R.id.tv_main_tips)
        dvNameText = findViewById(R.id.tv_main_dv_name)
        btnPreview = findViewById(R.id.btn_main_preview)
        sureCheck = findViewById(R.id.sure_check)
        guideImage = findViewById(R.id.iv_device_guide)
        faqsLayout = findViewById(R.id.ll_device_faqs)
        warningText = findViewById(R.id.tv_warning_tips)
        if (isStaticImageDevice()) {
            tipsText.text = getString(R.string.connect_tips_0)
        }
        dvNameText.text = device.skuName
         //点击下一步
        btnPreview.setOnClickListener { onNextClick(this, it) }
         //常见问题
        faqsLayout.setOnClickListener { onFaqsClick(this, it) }
    }

    companion object{
        fun start(context: Context, device: DeviceSpu) {
            context.startActivity(Intent(context, DeviceConnectionGifGuideActivity::class.java).apply {
                putExtra("DEVICE", device)
            })
        }
        /**
         * The throttle check comes first, so a rapid second tap is dropped before the checkbox is
         * even read.
         */
        fun onNextClick(activity: DeviceConnectionGifGuideActivity, view: View?) {
            if (EventThrottle.isFastClick()) {
                LogHelper.logDebug("jdoe", "快速点击")
                return
            }
            if (!activity.sureCheck.isChecked) {
                activity.showToast(activity.getString(R.string.s_36))
                return
            }
            AnalyticsTracker.trackEvent("点击“下一步”按钮")
            activity.checkLocationPermission()
        }
        /**
         * Throttled the same way as the next button, so a double tap opens only one FAQ screen.
         */
        fun onFaqsClick(activity: DeviceConnectionGifGuideActivity, it: View) {
            if (EventThrottle.isFastClick()) {
                LogHelper.logDebug("jdoe", "快速点击")
                return
            }
            ActivityUtils.startActivity(Intent(activity, FAQsActivity::class.java))
        }
    }
}
