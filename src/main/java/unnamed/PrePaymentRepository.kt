/*
 * Suspending wrappers over MallApi for checkout; each method makes one API call, and the two order
 * calls pack their arguments into maps keyed by the field names the API receives.
 */
package unnamed

import com.altavan.mall.model.CreatePreOrderParameter

/**
 * The order before payment: its product, address and coins, then the order itself.
 */
class PrePaymentRepository(private val mallApi: MallApi, private val localDao: UserDao) {

    suspend fun loadAdvice() = mallApi.getMallAdvice(1)

    /**
     * Copies five fields of the parameter into the request map under the same names.
     */
    suspend fun loadOrderInfo(parameter: CreatePreOrderParameter) = mallApi.getPreOrder(
        mapOf(
            "productId" to parameter.productId,
            "productSkuCode" to parameter.productSkuCode,
            "quantity" to parameter.quantity,
            "productType" to parameter.productType,
            "qrCode" to parameter.qrCode
        )
    )

    /**
     * Nullable arguments such as couponId and remarks stay in the map as null entries rather than
     * being left out; how nulls are sent is up to MallApi's request handling.
     */
    suspend fun createOrder(
        addressId: Long, points: Long, productId: Long?, skuCode: String?, quantity: Int,
        productType: Int, couponId: String?, remarks: String?
    ) = mallApi.createOrder(
        mapOf(
            "addressId" to addressId,
            "points" to points,
            "productId" to productId,
            "productSkuCode" to skuCode,
            "quantity" to quantity,
            "productType" to productType,
            "couponId" to couponId,
            "remarks" to remarks
        )
    )
}
