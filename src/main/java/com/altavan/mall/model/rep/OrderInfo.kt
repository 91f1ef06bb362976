/*
 * Combines an order, one of its items, a delivery address and sign days, and derives display flags
 * from the order's status codes.
 */
package com.altavan.mall.model.rep

data class OrderInfo(
    val orderItem: OrderItem,
    var order: Order,
    val receiveAddress: OrderAddress,
    val signDays: String?
) {
    /**
     * Points count only when isPromote is 0; any other value yields 0L.
     */
    fun getProductIntegral() = if (order.isPromote == 0) orderItem.productIntegrals else 0L

    fun showLogistics()=  (order.orderStatus == ORDER_STATUS_THREE)
                || (order.orderStatus == ORDER_STATUS_ONE
                && (order.shoppingStatus == ORDER_SHOPS_STATUS_TWO || order.shoppingStatus == ORDER_SHOPS_STATUS_ONE))
    fun showReceipt() = (order.orderStatus == ORDER_STATUS_ONE
            && order.shoppingStatus == ORDER_SHOPS_STATUS_ONE)
}
