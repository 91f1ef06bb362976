package com.altavan.mall.weight

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableFloat
import androidx.databinding.ObservableLong

/**
 * The payment choice on the order screen: whether to spend the user's coins on the order.
 */
class OrderPaymentView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val useCoins = CheckBox(context)
    private var state: PaymentState? = null

    init {
        orientation = VERTICAL
        addView(useCoins)
        useCoins.setOnCheckedChangeListener { _, checked -> state?.useCoins(checked) }
    }

    fun setPaymentState(state: PaymentState?) {
        this.state = state
        useCoins.isEnabled = (state?.haveIntegrals ?: 0) > 0
        useCoins.text = "Use my ${state?.haveIntegrals ?: 0} coins"
        useCoins.isChecked = (state?.points?.get() ?: 0) > 0
    }

    /**
     * The money to pay (amount), the coins spent (points, shown as total) and whether the order
     * can be placed.
     */
    class PaymentState {
        val amount = ObservableFloat()
        val total = ObservableLong()
        val points = ObservableLong()
        val enabled = ObservableBoolean(true)
        var haveIntegrals: Long = 0
        var orderMoneyText: Float = 0f
            set(value) {
                field = value
                amount.set(value)
            }

        fun useCoins(use: Boolean) {
            points.set(if (use) haveIntegrals else 0)
            total.set(points.get())
        }
    }

    companion object {
        @JvmStatic
        fun setPaymentState(view: OrderPaymentView, state: PaymentState?) = view.setPaymentState(state)
    }
}
