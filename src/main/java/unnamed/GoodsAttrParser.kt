/*
 * Null or empty text gives null; a valid array gives one pair per element, in order.
 */
package unnamed

import com.altavan.mall.model.GoodsAttr
import com.google.gson.JsonParser

/**
 * Parses a product's attribute JSON, [{"key":"color","value":"grey"},...], into its pairs.
 */
object GoodsAttrParser {

    @JvmStatic
    fun parse(attr: String?): List<GoodsAttr>? {
        if (attr.isNullOrEmpty()) return null
        // A malformed element, a missing key or non-array text fails the whole parse, giving null
        // rather than a partial list.
        return try {
            JsonParser.parseString(attr).asJsonArray.map {
                val item = it.asJsonObject
                GoodsAttr(item.get("key").asString, item.get("value").asString)
            }
        } catch (e: Exception) {
            null
        }
    }
}
