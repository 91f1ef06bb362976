package unnamed

/**
 * Goods list pages, for one promoter or (empty id) for all.
 */
class GoodsRepository(private val mallApi: MallApi) {
    suspend fun fetchGoodsList(pageNo: Int, promoterId: String) = mallApi.getGoodsList(pageNo, 20, promoterId)
}
