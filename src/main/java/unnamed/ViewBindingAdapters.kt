package unnamed

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView

/**
 * The setters the mall layouts' bindings call: images, visibility, and prices as coins plus money.
 */
object ViewBindingAdapters {

    @JvmStatic
    fun loadImage(view: SimpleDraweeView, url: String?) {
        view.setImageURI(url)
    }

    @JvmStatic
    fun setImageUri(view: SimpleDraweeView, url: String?) {
        view.setImageURI(url)
    }

    @JvmStatic
    fun setImageUrl(view: SimpleDraweeView, url: String?) {
        view.setImageURI(url)
    }

    @JvmStatic
    fun setEnabled(view: View, enabled: Boolean) {
        view.isEnabled = enabled
    }

    @JvmStatic
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmStatic
    fun setGone(view: View, gone: Boolean) {
        view.visibility = if (gone) View.GONE else View.VISIBLE
    }

    /**
     * The view dims while it is pressed.
     */
    @SuppressLint("ClickableViewAccessibility")
    @JvmStatic
    fun setPressedAlpha(view: View, enabled: Boolean) {
        view.setOnTouchListener(if (!enabled) null else View.OnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> v.alpha = 0.5f
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1f
            }
            false
        })
    }

    /**
     * A price of coins and money: "300 + $5.00", "300", or "$5.00".
     */
    @JvmStatic
    fun priceText(money: Float, integral: Long): String = when {
        integral > 0 && money > 0 -> "$integral + $%.2f".format(money)
        integral > 0 -> integral.toString()
        else -> "$%.2f".format(money)
    }

    @JvmStatic
    fun setPrice(view: TextView, money: Float, integral: Long) {
        view.text = priceText(money, integral)
    }

    @JvmStatic
    fun setAmountText(view: TextView, money: Float, integral: Long) {
        view.text = priceText(money, integral)
    }

    @JvmStatic
    fun setMoneyText(view: TextView, money: Float, integral: Long) {
        view.text = priceText(money, integral)
    }

    /**
     * The amount paid: money and freight, and the coins used.
     */
    @JvmStatic
    fun setPayAmount(view: TextView, payAmount: Float, usedIntegrals: Long, freight: Float) {
        view.text = priceText(payAmount + freight, usedIntegrals)
    }

    /**
     * The order's total: goods money plus freight, and the coins used.
     */
    @JvmStatic
    fun setTotalText(view: TextView, money: Float, integral: Long, freight: Float) {
        view.text = priceText(money + freight, integral)
    }

    /**
     * A coin price is shown selected.
     */
    @JvmStatic
    fun setIntegral(view: TextView, isIntegral: Boolean) {
        view.isSelected = isIntegral
    }
}
