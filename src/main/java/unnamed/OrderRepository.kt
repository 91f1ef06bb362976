package unnamed

/**
 * The user's orders: pages, one order's detail and confirming receipt.
 */
class OrderRepository(private val mallApi: MallApi) {
    suspend fun getOrderList(pageNo: Int) = mallApi.getOrderList(pageNo, 20)

    suspend fun getOrderInfo(orderId: Long) = mallApi.getOrderInfo(orderId)

    suspend fun confirmReceive(orderId: Long) = mallApi.confirmReceive(orderId)
}
