/*
 * Shows a static about screen for coupons. start() launches it, and initView() binds the back
 * button, a text button and an image view from activity_coupon_about, wires their clicks to
 * onBackClick and onTextClick, and hands a fixed remote image URL to ImageLoader for the resizable
 * image view.
 */
package com.altavan.community.ui.coupon

import android.content.Context
import android.content.Intent
import android.view.View

import com.altavan.commlib.base.BaseActivity
import com.altavan.commlib.widget.ResizableImageView
import com.altavan.commlib.widget.alpha.AlphaImageButton
import com.altavan.commlib.widget.alpha.AlphaTextView
import com.altavan.community.R

import unnamed.ImageLoader

class CouponAboutActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, CouponAboutActivity::class.java))
        }
    }

    /**
     * Each of these three views is assigned in initView(), so reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var backButton: AlphaImageButton
    private lateinit var textButton: AlphaTextView
    private lateinit var aboutImageView: ResizableImageView

    override fun getLayoutId() = R.layout.activity_coupon_about

    fun onBackClick(view: View) {
        finish()
    }

    fun onTextClick(view: View) {
        showToast("使用，还不知道跳到啥地址")
    }

    override fun initView() {
        backButton = findViewById(R.id.btn_back)
        textButton = findViewById(R.id.btn_text)
        aboutImageView = findViewById(R.id.about_image_view)

        // Each listener forwards the clicked view, so the handlers receive the same argument they
        // would get from a layout onClick.
        backButton.setOnClickListener { onBackClick(it) }
        textButton.setOnClickListener { onTextClick(it) }

        ImageLoader.loadImage(
            aboutImageView,
            "https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fwx1.sinaimg.cn%2Forj360%2Fac003adcgy1fi6ouk8xydj20ku78fnpd.jpg&refer=http%3A%2F%2Fwx1.sinaimg.cn&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1611558786&t=cb24066e8aceae77039e95126c010c5c"
        )
    }

    override fun initData() {
    }
}
