/*
 * Sets an order's status label from two status codes, with the wording from
 * Status.getGoodsStatusText.
 */
package unnamed

import android.widget.TextView
import com.altavan.mall.model.rep.Status

/**
 * The order detail's status text.
 */
object OrderBindingAdapters {

    /**
     * Callable from Java as a static method.
     */
    @JvmStatic
    fun setOrderStatus(view: TextView, orderStatus: Int, shoppingStatus: Int) {
        view.text = Status.getGoodsStatusText(orderStatus, shoppingStatus)
    }
}
