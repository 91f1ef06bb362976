package unnamed

/**
 * Coin history pages: type picks the coin, selectType all (0), income (1) or spending (2).
 */
class CoinDetailRepository(private val mallApi: MallApi) {
    suspend fun fetchCoinList(pageNo: Int, type: Int, selectType: Int) =
        mallApi.getCoinList(pageNo, 20, type, selectType)
}
