/*
 * Pairs a mutable order with one of its order items.
 */
package com.altavan.mall.model.rep

data class OrderListInfo(
     var order: Order,
     val item: OrderItem
)
