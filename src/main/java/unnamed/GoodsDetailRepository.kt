package unnamed

/**
 * A product's SKUs with their attributes.
 */
class GoodsDetailRepository(private val mallApi: MallApi) {
    suspend fun fetchGoodsAttrs(productId: Long) = mallApi.getGoodsAttrs(productId).apply {
        data?.forEach { it.attrList = GoodsAttrParser.parse(it.spData) }
    }
}
