/*
 * Bundles an order product, delivery addresses, freight amount and held integrals for pre-payment.
 */
package com.altavan.mall.model

import com.altavan.mall.model.rep.OrderAddress

data class PrePaymentModel(
	val ocOrderIntegralsProduct: OrderProduct,
	var orderAddressDtoList: List<OrderAddress>,
	val freightAmount: Float,
	val haveIntegrals:Long,
) {

	/**
	 * Picks the first address, or null when the list is empty.
	 */
	fun getOrderAddress(): OrderAddress? {
		return orderAddressDtoList.firstOrNull()
	}
}
