// Replacement for the mall's backend (not available): the endpoints MallApi declares, in memory, each signed-in account's mall apart.
package backend

import com.altavan.backend.AccountEndpoints
import com.altavan.backend.BackendServer
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The caller is the account of the request's session (the accounts part's user info); a call
 * without one is refused as the accounts part refuses it. Pictures are the backend's own
 * one-colour placeholders, under [baseUrl].
 */
class MallBackend(private val accounts: AccountEndpoints, private val baseUrl: () -> String) {

    private val gson = Gson()
    var activationMailsSent = 0
        private set
    private var nextId = 1000L
    private val malls = HashMap<String, Mall>()
    private val goods by lazy {
        listOf(
            goods(1, "Action camera case", 29.9f, 500),
            goods(2, "Chest mount", 12.5f, 200),
            goods(3, "Spare battery", 9.9f, 0),
        )
    }
    private val skus by lazy {
        listOf(
            sku(goods[0], 0, "[{\"key\":\"color\",\"value\":\"grey\"}]"),
            sku(goods[0], 1, "[{\"key\":\"color\",\"value\":\"black\"}]"),
            sku(goods[1], 0, "[{\"key\":\"size\",\"value\":\"L\"}]"),
        )
    }

    /** A picture the backend serves: one of its resource part's one-colour placeholders (n in 11..13, 21..23). */
    private fun pic(n: Int) = "${baseUrl()}resource/file/filter2/$n.png"

    private fun goods(id: Long, name: String, price: Float, giftPoint: Int) = obj(
        "id" to id, "name" to name, "pic" to pic(10 + id.toInt()), "productCategoryName" to "Accessories",
        "brandName" to "Altavan", "subTitle" to "$name for your camera", "albumPicsList" to arr(pic(10 + id.toInt())),
        "detailMobileHtmlList" to arr(pic(20 + id.toInt())), "detailHtml" to "", "giftPoint" to giftPoint,
        "productSn" to "SN$id", "promotionPrice" to price, "price" to price, "originalPrice" to price, "stock" to 10,
        "lowStock" to 1, "promoterId" to null, "sale" to 0, "commissionPrice" to null
    )

    private fun sku(product: JsonObject, i: Int, attr: String): JsonObject {
        val id = product["id"].asLong
        return obj(
            "id" to id * 10 + i, "productId" to id, "skuCode" to "SKU$id-$i", "price" to product["price"], "stock" to 5 - i * 5,
            "lowStock" to 0, "lockStock" to 0, "pic" to pic(21 + i), "giftPoint" to product["giftPoint"],
            "sale" to 0, "promotionPrice" to product["price"], "spData" to attr, "attrList" to null
        )
    }

    /**
     * Answers one request: the JSON body of the answer, or null when the path is not the mall's.
     */
    fun handle(method: String, path: String, query: Map<String, String>, body: String?, token: String?): String? {
        val p = path.trimStart('/')
        if (!p.startsWith("mall/")) return null
        catalogue(p, query)?.let { return it }
        val userInfo = BackendServer.Request("GET", "camhub/api/getUserInfo", emptyMap(), "", token, ByteArray(0))
        val session = JsonParser.parseString(accounts.handle(userInfo)).asJsonObject
        if (session["code"].asInt != 200) return gson.toJson(session)
        val user = session["data"].asJsonObject
        val form = if (body.isNullOrEmpty()) JsonObject() else JsonParser.parseString(body).asJsonObject
        return malls.getOrPut(user["userId"].asString) { Mall() }.handle(p, query, form, user)
    }

    /** What a guest may see too: the goods and their specifications, the mall's notices. */
    private fun catalogue(p: String, query: Map<String, String>): String? = when (p) {
        "mall/product/recommendList" -> ok(page(goods.take(2), query))
        "mall/product/likeList" -> ok(page(goods.drop(1), query))
        "mall/product/list" -> ok(page(goods.filter { query["promoterId"].isNullOrEmpty() || it["promoterId"].let { p -> !p.isJsonNull && p.asString == query["promoterId"] } }, query))
        "mall/product/skuList" -> ok(JsonArray().apply { skus.filter { it["productId"].asLong == query["productId"]?.toLong() }.forEach { add(it) } })
        "mall/advice" -> ok(obj("id" to 1, "describe" to "Orders ship within 3 days.", "isOpen" to 1, "type" to (query["type"]?.toInt() ?: 0)))
        else -> null
    }

    /** One account's mall: its coins and sign-ins, addresses, orders and gifts. */
    private inner class Mall {
        private var coins = 300L
        private var level = 1
        private var exp = 120
        private var signedOn: String? = null
        private val signedToday get() = signedOn == now().take(10)
        private var signedInDay = 0
        private var emailVerified = false
        private var activationMailSent = false
        private val coinRecords = mutableListOf<JsonObject>()
        private val addresses = mutableListOf<JsonObject>()
        private val orders = mutableListOf<JsonObject>()
        private val orderItems = mutableListOf<JsonObject>()
        private val receivedGifts = mutableSetOf<Long>()
        private lateinit var user: JsonObject

        fun handle(p: String, query: Map<String, String>, form: JsonObject, user: JsonObject): String? {
            this.user = user
            return when (p) {
                "mall/account/info" -> ok(account())
                "mall/notice/unreadCount" -> ok(gson.toJsonTree(0))
                "mall/coin/list" -> ok(page(coinRecords.filter {
                    when (query["selectType"]) {
                        "1" -> it["integrals"].asInt > 0
                        "2" -> it["integrals"].asInt < 0
                        else -> true
                    }
                }.reversed(), query))
                "mall/sign/list" -> ok(signList())
                "mall/sign/today" -> signToday()
                "mall/task/list" -> ok(obj("personTask" to arr(task(19, 1, 50, if (emailVerified) 1 else 0)), "everyDayTask" to arr(task(2, 2, 10, if (signedToday) 1 else 0))))
                "mall/task/current" -> ok(obj("status" to if (emailVerified) 2 else 0, "integrals" to 50))
                "mall/order/preOrder" -> preOrder(form)
                "mall/order/create" -> createOrder(form)
                "mall/order/pay" -> pay(query["orderId"]?.toLong())
                "mall/order/list" -> ok(page(orders.reversed().map { o -> obj("order" to o, "item" to itemOf(o["orderId"].asLong)) }, query))
                "mall/order/info" -> orderInfo(query["orderId"]?.toLong())
                "mall/order/confirmReceive" -> confirmReceive(query["orderId"]?.toLong())
                "mall/address/list" -> ok(JsonArray().apply { addresses.forEach { add(it) } })
                "mall/address/save" -> saveAddress(form)
                "mall/gift/list" -> ok(page(gifts(query["type"]?.toInt() ?: 0), query))
                "mall/gift/receive" -> receiveGift(query["configId"]?.toLong())
                "mall/gift/exchange" -> exchangeGift(form)
                "mall/user/info" -> ok(user.deepCopy().apply { addProperty("isVerify", if (emailVerified) 1 else 0) })
                "mall/user/sendActivationMail" -> { activationMailsSent++; activationMailSent = true; ok(JsonObject()) }
                "mall/user/activate" -> { if (activationMailSent) emailVerified = true; ok(obj("isVerify" to if (emailVerified) 1 else 0)) }
                else -> null
            }
        }

        private fun account() = obj(
            "isSignIn" to if (signedToday) 1 else 0, "couponCount" to 0, "unbrokenCount" to signedInDay, "level" to level,
            "levelPoint" to 100, "nextPoint" to 300, "currentPoint" to exp, "cjb" to 0, "akb" to coins
        )

        private fun task(type: Int, action: Int, integrals: Int, finished: Int) = obj(
            "total" to 1, "get" to integrals, "count" to finished, "action" to action, "isFinish" to finished, "type" to type,
            "textRes" to 0, "titleRes" to 0
        )

        private fun signGift(id: Long, days: Int) = obj(
            "id" to id, "type" to 2, "minPic" to pic(21), "maxPic" to pic(22),
            "everydayCount" to days, "childList" to arr(obj("integrals" to days * 10, "superGold" to 0, "minPic" to pic(23)))
        )

        private fun signList() = arr(
            obj("type" to 1, "integrals" to 10, "posterImg" to pic(11), "signedIntegrals" to if (signedToday) 10 else 0,
                "signedInDay" to signedInDay, "childList" to JsonArray()),
            obj("type" to 2, "integrals" to 0, "posterImg" to null, "signedIntegrals" to 0, "signedInDay" to signedInDay,
                "childList" to arr(signGift(7, 7), signGift(30, 30)))
        )

        private fun signToday(): String {
            if (signedToday) return fail(601, "Already signed in today")
            signedOn = now().take(10)
            signedInDay++
            addCoins(10, 5)
            exp += 10
            return ok(obj("list" to signList(), "reward" to obj("customerId" to user["userId"].asString, "incrPoint" to "10", "taskType" to "5")))
        }

        private fun addCoins(amount: Int, remarkId: Int) {
            coins += amount
            coinRecords += obj("integrals" to amount, "remark" to "", "id" to remarkId, "dateAdded" to now("yyyy-MM-dd HH:mm:ss"))
        }
        private fun preOrder(form: JsonObject): String {
            val product = goods.firstOrNull { it["id"].asLong == form["productId"]?.asLong } ?: return fail(404, "No such product")
            val sku = form["productSkuCode"]?.takeIf { !it.isJsonNull }?.asString
            val skuObj = skus.firstOrNull { it["skuCode"].asString == sku }
            val qrCode = form["qrCode"]?.takeIf { !it.isJsonNull }
            return ok(obj(
                "ocOrderIntegralsProduct" to obj(
                    "productId" to product["id"], "productName" to product["name"], "productIntegrals" to if (qrCode == null) product["giftPoint"] else 0,
                    "productPrice" to (skuObj ?: product)["price"], "quantity" to (form["quantity"]?.asInt ?: 1), "productType" to "1",
                    "productPic" to (skuObj ?: product)["pic"], "productBrand" to product["brandName"],
                    "productAttr" to skuObj?.get("spData"), "skuCode" to (sku ?: "")
                ),
                "orderAddressDtoList" to JsonArray().apply { addresses.forEach { add(it) } },
                "freightAmount" to 0f,
                "haveIntegrals" to coins
            ))
        }

        private fun createOrder(form: JsonObject): String {
            if (!emailVerified) return fail(-100, "Please verify your email first")
            val address = addresses.firstOrNull { it["addressId"].asLong == form["addressId"]?.asLong } ?: return fail(400, "Please enter a shipping address")
            val product = goods.firstOrNull { it["id"].asLong == form["productId"]?.takeIf { !it.isJsonNull }?.asLong } ?: return fail(404, "No such product")
            val sku = form["productSkuCode"]?.takeIf { !it.isJsonNull }?.asString
            val skuObj = skus.firstOrNull { it["skuCode"].asString == sku }
            val quantity = form["quantity"]?.asInt ?: 1
            if ((skuObj ?: product)["stock"].asInt < quantity) return fail(402, "Not enough stock")
            val points = minOf(form["points"]?.asLong ?: 0L, coins)
            val price = (skuObj ?: product)["price"].asFloat
            val order = newOrder(address, points, price * quantity, 0)
            if (points > 0) addCoins(-points.toInt(), 3)
            val item = newItem(order, product, skuObj, quantity, price)
            return ok(obj("orderItem" to item, "order" to order, "payOrderId" to "PAY${order["orderId"].asLong}"))
        }

        private fun newOrder(address: JsonObject, points: Long, payAmount: Float, orderType: Int): JsonObject {
            val id = nextId++
            val order = obj(
                "orderId" to id, "customerId" to user["userId"].asLong, "customerEmail" to user["email"], "addressId" to address["addressId"],
                "usedIntegrals" to points, "orderAmount" to payAmount, "orderStatus" to if (payAmount > 0) 0 else 1,
                "shoppingStatus" to 0, "orderType" to orderType, "remarks" to "", "createTime" to now(), "sourceType" to 1,
                "orderSn" to "SN$id", "payType" to 1, "payAmount" to payAmount, "freightAmount" to 0f, "isPromote" to 0,
                "promoterId" to null, "shipCode" to null, "shipCompany" to null
            )
            orders += order
            return order
        }

        private fun newItem(order: JsonObject, product: JsonObject, sku: JsonObject?, quantity: Int, price: Float): JsonObject {
            val item = obj(
                "id" to nextId++, "orderId" to order["orderId"], "productId" to product["id"], "productName" to product["name"],
                "productIntegrals" to product["giftPoint"], "productPrice" to price, "quantity" to quantity, "productType" to 1,
                "couponId" to "", "createTime" to order["createTime"], "productSn" to product["productSn"], "orderSn" to order["orderSn"],
                "productPic" to (sku ?: product)["pic"], "productBrand" to product["brandName"],
                "productAttr" to (sku?.get("spData")?.asString ?: ""), "skuCode" to (sku?.get("skuCode")?.asString ?: "")
            )
            orderItems += item
            return item
        }

        /**
         * The web pay page's answer: the order is paid, and the warehouse ships it.
         */
        private fun pay(orderId: Long?): String {
            val order = orders.firstOrNull { it["orderId"].asLong == orderId } ?: return fail(404, "No such order")
            order.addProperty("orderStatus", 1)
            order.addProperty("shoppingStatus", 1)
            order.addProperty("shipCode", "TRK$orderId")
            order.addProperty("shipCompany", "Post")
            return ok(order)
        }

        private fun itemOf(orderId: Long) = orderItems.first { it["orderId"].asLong == orderId }

        private fun orderInfo(orderId: Long?): String {
            val order = orders.firstOrNull { it["orderId"].asLong == orderId } ?: return fail(404, "No such order")
            return ok(obj(
                "orderItem" to itemOf(orderId!!), "order" to order,
                "receiveAddress" to addresses.first { it["addressId"].asLong == order["addressId"].asLong }, "signDays" to null
            ))
        }

        private fun confirmReceive(orderId: Long?): String {
            val order = orders.firstOrNull { it["orderId"].asLong == orderId } ?: return fail(404, "No such order")
            if (order["orderStatus"].asInt != 1 || order["shoppingStatus"].asInt != 1) return fail(403, "The order has not been shipped")
            order.addProperty("shoppingStatus", 2)
            return ok(JsonObject())
        }

        private fun saveAddress(form: JsonObject): String {
            val required = listOf("inputName", "inputMobile", "inputAddress1", "inputCity", "inputCode")
            if (required.any { form[it] == null || form[it].isJsonNull || form[it].asString.isEmpty() }) return fail(400, "Please complete the address")
            val id = form["addressId"]?.takeIf { !it.isJsonNull }?.asLong ?: nextId++
            addresses.removeAll { it["addressId"].asLong == id }
            val address = obj(
                "addressId" to id, "customerId" to user["userId"].asLong, "firstname" to form["inputName"], "lastname" to "", "telephone" to form["inputMobile"],
                "city" to (form["inputArea"]?.takeIf { !it.isJsonNull }?.asString ?: ""), "postcode" to form["inputCode"], "createTime" to now(), "isDefault" to 1,
                "country" to form["inputCountry"], "province" to form["inputCity"], "street" to form["inputAddress1"],
                "unit" to form["inputAddress2"], "countryCode" to form["countryCode"], "telCode" to form["phoneCode"]
            )
            addresses.add(0, address)
            return ok(address)
        }

        private fun gifts(type: Int): List<JsonObject> = listOf(
            obj("id" to 1, "minPic" to pic(21), "maxPic" to null, "everydayCount" to 7, "receiveDate" to now(),
                "indexInvalidTime" to null, "isExprees" to 0, "name" to "50 coins", "productPic" to null, "productId" to null,
                "giftType" to 1, "akGold" to 50, "ocSignGiftConfigId" to 71, "isExchange" to if (71L in receivedGifts) 1 else 0, "orderId" to null),
            obj("id" to 2, "minPic" to pic(22), "maxPic" to null, "everydayCount" to 30, "receiveDate" to now(),
                "indexInvalidTime" to null, "isExprees" to 0, "name" to "Chest mount", "productPic" to goods[1]["pic"], "productId" to 2,
                "giftType" to 3, "akGold" to null, "ocSignGiftConfigId" to 72, "isExchange" to if (72L in receivedGifts) 1 else 0,
                "orderId" to orders.firstOrNull { it["orderType"].asInt == 2 }?.get("orderId"))
        ).filter { if (type == 0) it["giftType"].asInt == 1 else it["giftType"].asInt != 1 }

        private fun receiveGift(configId: Long?): String {
            if (!emailVerified) return fail(-100, "Please verify your email first")
            if (configId != 71L) return fail(404, "No such gift")
            if (!receivedGifts.add(configId)) return fail(602, "The gift has been received")
            addCoins(50, 37)
            return ok(JsonObject())
        }

        private fun exchangeGift(form: JsonObject): String {
            if (!emailVerified) return fail(-100, "Please verify your email first")
            val address = addresses.firstOrNull { it["addressId"].asLong == form["addressId"]?.asLong } ?: return fail(400, "Please enter a shipping address")
            if (form["configId"]?.asLong != 72L || !receivedGifts.add(72L)) return fail(602, "The gift has been received")
            val order = newOrder(address, 0, 0f, 2)
            val item = newItem(order, goods[1], null, 1, 0f)
            return ok(obj("orderItem" to item, "order" to order, "payOrderId" to null))
        }
    }

    private fun page(list: List<JsonObject>, query: Map<String, String>): JsonObject {
        val pageNo = query["pageNo"]?.toInt() ?: 1
        val pageSize = query["pageSize"]?.toInt() ?: 20
        val items = list.drop((pageNo - 1) * pageSize).take(pageSize)
        return obj(
            "list" to JsonArray().apply { items.forEach { add(it) } }, "pageNum" to pageNo, "pageSize" to pageSize,
            "total" to list.size, "totalPage" to (list.size + pageSize - 1) / pageSize
        )
    }

    private fun now(pattern: String = "yyyy-MM-dd'T'HH:mm:ss.000Z"): String = SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())

    private fun ok(data: JsonElement?) = gson.toJson(obj("code" to 200, "message" to "", "data" to data))

    private fun fail(code: Int, message: String) = gson.toJson(obj("code" to code, "message" to message, "data" to null))

    private fun arr(vararg items: Any?) = JsonArray().apply { items.forEach { add(gson.toJsonTree(it)) } }

    private fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply {
        pairs.forEach { (k, v) -> add(k, if (v is JsonElement) v else gson.toJsonTree(v)) }
    }
}
