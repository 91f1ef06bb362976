/*
 * Shows the cost of goods as up to three parts: a coin count, a points count and a dollar price.
 * The layout is inflated from goods_price_view into this LinearLayout. bindValues must be called
 * after construction to set visibility, text, font size and icon size.
 */
package com.altavan.commlib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.altavan.commlib.R

import me.jessyan.autosize.utils.AutoSizeUtils

import unnamed.NumberFormatUtils

class GoodsPriceView : LinearLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Attaching the layout to this view lets bindValues find its children with findViewById.
        LayoutInflater.from(context).inflate(R.layout.goods_price_view, this,true)
    }

    /**
     * size defaults to 15 converted by AutoSizeUtils.mm2px, and fontSize is passed to
     * setTextSize(float), which takes sp. Example: bindValues(0, 30, 0f) hides the coin icon and
     * text, shows 30 points and leaves the price text empty.
     */
    fun bindValues(coinCount: Int, integralCount: Int, price: Float,size :Int = AutoSizeUtils.mm2px(
        context,15.0f),fontSize: Float = 12.0f) {
        findViewById<AppCompatImageView>(R.id.k_coin_image).apply {
            visibility = if (coinCount == 0) GONE else VISIBLE
        }
        findViewById<TextView>(R.id.k_coin).apply {
            visibility = if (coinCount == 0) GONE else VISIBLE
        }
        findViewById<AppCompatImageView>(R.id.integral_image).apply {
            visibility = if (integralCount == 0) GONE else VISIBLE
        }
        findViewById<TextView>(R.id.integral).apply {
            visibility = if (integralCount == 0) GONE else VISIBLE
        }

        findViewById<TextView>(R.id.k_coin).apply {
            text = coinCount.toString()
        }
        findViewById<TextView>(R.id.integral).apply {
            text = integralCount.toString()
        }
        findViewById<TextView>(R.id.g_price).apply {
            // A price of zero or below shows as empty text, while the price view itself stays
            // visible.
            text = if (price > 0.0f) "$" + NumberFormatUtils.format(price) else ""
        }
        findViewById<TextView>(R.id.k_coin).apply {
            setTextSize(fontSize)
        }
        findViewById<TextView>(R.id.integral).apply {
            setTextSize(fontSize)
        }
        findViewById<TextView>(R.id.g_price).apply {
            setTextSize(fontSize)
        }

        findViewById<AppCompatImageView>(R.id.k_coin_image).apply {
            val layoutParams = layoutParams
            layoutParams.height = size
            layoutParams.width = size
            // Setting the params again makes the view request a new layout with the new width and
            // height.
            setLayoutParams(layoutParams)
        }

        findViewById<AppCompatImageView>(R.id.integral_image).apply {
            val layoutParams = layoutParams
            layoutParams.height = size
            layoutParams.width = size
            setLayoutParams(layoutParams)
        }


    }
}
