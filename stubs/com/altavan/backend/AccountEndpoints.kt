// Backend replacement, accounts part: the endpoints of unnamed.ApiService (accounts and sessions,
// user info and avatars, account/system config, warranty, firmware list, notifications and their pages, OTA reports, account deletion, invite codes), in memory.
package com.altavan.backend

import com.altavan.backend.BackendServer.Companion.answer
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Answers the account part of the backend from in-memory maps. handle picks a branch by request
 * path and returns the response text, or null when nothing matches, such as an unknown agreement
 * id or notice page. Registering, binding an email and third-party login create users and
 * sessions. A session is a random token mapped to a user id, and withSession checks it for every
 * call that needs a signed-in user. Logout only drops the token, so later use answers 503, while
 * expireSession makes it answer 501. Users and notifications draw ids from one counter, so their
 * ids never collide. The public maps, lists and add functions let callers seed state and read what
 * requests sent. Most replies go through answer, but the firmware endpoints return bare Gson JSON.
 */
class AccountEndpoints(private val baseUrl: () -> String) : BackendServer.Endpoints {

    private val gson = Gson()
    private val users = LinkedHashMap<String, JsonObject>()       // userId -> user
    private val passwords = HashMap<String, String>()             // email -> password
    private val sessions = HashMap<String, String>()              // token -> userId
    private val expiredTokens = HashSet<String>()
    private val oauth = ArrayList<JsonObject>()
    private val notifications = ArrayList<JsonObject>()
    private val firmware = ArrayList<JsonObject>()
    private val otaReports = ArrayList<JsonObject>()
    val analyticsEvents = ArrayList<JsonObject>()
    val avatars = HashMap<String, ByteArray>()                    // path -> uploaded picture
    private var nextId = 1

    /** The backend's own settings: account keys by type, system values by key, the warranty notice. */
    val accountConfigs = linkedMapOf("S3" to mutableMapOf("configKey" to "s3-access-key", "configValue" to "s3-secret-key"))
    val sysConfigs = linkedMapOf("cs_index_window_enable" to "true")
    var warranty: Map<String, Any?> = mapOf("isShowWin" to 0, "noWinMessage" to "", "warranty" to null)

    /** The policy documents the app shows, by id (488 privacy policy, 337 terms of use). */
    val documents = mutableMapOf(
        "488" to "<h1>Privacy Policy</h1><p>The app keeps your account, your camera's settings and the media you choose to share.</p>",
        "337" to "<h1>Terms of Use</h1><p>Use the app and the community in line with the law and with respect for others.</p>",
    )

    /** Ends a session: its token then answers 501 (token expired). */
    fun expireSession(token: String) {
        sessions.remove(token)
        expiredTokens.add(token)
    }

    fun addNotification(userId: String, title: String, content: String) {
        notifications.add(JsonObject().apply {
            addProperty("id", nextId++)
            addProperty("msgType", 1)
            addProperty("msgTitle", title)
            addProperty("msgContext", content)
            addProperty("detailPath", "${baseUrl()}camhub/web/notice/${get("id").asString}")
            addProperty("receiveUid", userId)
            addProperty("state", 0)
            addProperty("pullTime", SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000Z", Locale.US).format(Date()))
        })
    }

    fun addFirmware(model: String, versionName: String, src: String, md5: String) {
        firmware.add(JsonObject().apply {
            addProperty("model", model)
            addProperty("version_name", versionName)
            addProperty("src", src)
            addProperty("md5check", md5)
        })
    }

    /** The signed-in caller as the community endpoints see it. */
    fun communityCaller(token: String?): CommunityEndpoints.Caller {
        val user = token?.let { sessions[it] }?.let { users[it] }
            ?: return CommunityEndpoints.Caller("", "", "")
        return CommunityEndpoints.Caller(
            user.get("userId").asString,
            user.get("firstName")?.takeIf { !it.isJsonNull }?.asString ?: "",
            user.get("avatar")?.takeIf { !it.isJsonNull }?.asString ?: "",
        )
    }

    override fun handle(request: BackendServer.Request): String? {
        val q = request.query
        return when (request.path) {
            "camhub/api/registerByEmail" -> register(JsonParser.parseString(request.body).asJsonObject)
            "camhub/api/loginByEmail" -> login(q["email"].orEmpty(), q["password"].orEmpty())
            "camhub/api/checkAccount" ->
                if (passwords.containsKey(q["email"])) answer(null) else answer(null, 201, "account not exist")
            "camhub/api/sendResetCode" ->
                if (passwords.containsKey(q["email"])) answer(null) else answer(null, 510, "account not exist")
            "camhub/api/thirdPartyLogin" -> thirdPartyLogin(q["openId"].orEmpty(), q["oauthType"].orEmpty())
            "camhub/api/bindEmail" -> bindEmail(JsonParser.parseString(request.body).asJsonObject)
            "camhub/api/getUserInfo" -> withSession(q["token"] ?: request.token) { answer(it) }
            "camhub/api/updateUserInfo" -> withSession(request.token) { user ->
                JsonParser.parseString(request.body).asJsonObject.entrySet()
                    .filter { it.key != "userId" && it.key != "token" }
                    .forEach { user.add(it.key, it.value) }
                answer(null)
            }
            "camhub/api/uploadAvatar" -> withSession(request.token) { user ->
                val path = "avatar/${user.get("userId").asString}.jpg"
                // The form's one part, the picture: after its headers, before the closing boundary.
                val form = String(request.bytes, Charsets.ISO_8859_1)
                avatars[path] = form.substringAfter("\r\n\r\n").substringBeforeLast("\r\n" + form.substringBefore("\r\n")).toByteArray(Charsets.ISO_8859_1)
                val url = baseUrl() + path
                user.addProperty("avatar", url)
                answer(url)
            }
            "camhub/api/logout" -> {
                sessions.remove(q["token"] ?: request.token)
                answer(null)
            }
            "camhub/api/getOAuthList" -> withSession(request.token) { user ->
                answer(oauth.filter { it.get("userId").asString == user.get("userId").asString })
            }
            "camhub/api/bindOAuth" -> withSession(request.token) { user ->
                val userId = user.get("userId").asString
                oauth.removeAll { it.get("userId").asString == userId && it.get("userOauthType").asString == q["oauthType"] }
                if (q["action"] == "1") {
                    oauth.add(JsonObject().apply {
                        addProperty("userId", userId)
                        addProperty("openId", q["openId"])
                        addProperty("userOauthType", q["oauthType"]?.toIntOrNull() ?: 0)
                    })
                }
                answer(null)
            }
            "camhub/api/deleteAccount" -> withSession(q["token"] ?: request.token) { user ->
                val userId = user.get("userId").asString
                users.remove(userId)
                passwords.remove(user.get("email")?.takeIf { !it.isJsonNull }?.asString)
                sessions.values.removeAll { it == userId }
                oauth.removeAll { it.get("userId").asString == userId }
                answer(null)
            }
            "camhub/api/getInviteCode" -> withSession(q["token"] ?: request.token) { answer(inviteCode(it)) }
            "camhub/api/acceptInvite" -> withSession(q["token"] ?: request.token) { user ->
                val inviter = users.values.firstOrNull { it !== user && inviteCode(it).equals(q["inviteCode"], ignoreCase = true) }
                    ?: return@withSession answer(null, 513, "unknown invite code")
                user.addProperty("invitedBy", inviter.get("userId").asString)
                answer(null)
            }
            "camhub/api/getAccountConfig" -> answer(listOfNotNull(accountConfigs[q["configType"]]))
            "camhub/api/getSysConfigByKey" ->
                answer(sysConfigs[q["configKey"]]?.let { mapOf("configKey" to q["configKey"], "configValue" to it) })
            "camhub/api/getWarranty" -> answer(warranty)
            "camhub/web/agreement" -> documents[q["id"]]?.let { "<html><body>$it</body></html>" }
            in avatars.keys -> ""
            "camhub/api/getNotifications" -> withSession(request.token) { user ->
                answer(notifications.filter { it.get("receiveUid").asString == user.get("userId").asString })
            }
            "camhub/api/markNotificationRead" -> withSession(request.token) {
                notifications.filter { it.get("id").asString == q["id"] }.forEach { it.addProperty("state", q["status"]?.toIntOrNull() ?: 1) }
                answer(null)
            }
            "camhub/api/getFirmwareVersions" -> gson.toJson(firmware)
            "camhub/api/getFirmwareInfo" -> gson.toJson(firmware.lastOrNull { it.get("model").asString == q["model"] })
            "camhub/api/reportOta" -> {
                otaReports.add(JsonParser.parseString(request.body).asJsonObject)
                answer(null)
            }
            "camhub/api/uploadPageEvents", "camhub/api/uploadLoginEvents", "camhub/api/uploadWorkTimeEvents" -> {
                JsonParser.parseString(request.body).asJsonArray.forEach { analyticsEvents.add(it.asJsonObject) }
                answer(null)
            }
            else -> notifications.firstOrNull { it.get("detailPath").asString == baseUrl() + request.path }?.let {
                "<html><body><h1>${it.get("msgTitle").asString}</h1><p>${it.get("msgContext").asString}</p></body></html>"
            }
        }
    }

    private fun register(body: JsonObject): String {
        val email = body.get("email")?.asString.orEmpty()
        if (email.isEmpty()) return answer(null, 507, "email is empty")
        if (passwords.containsKey(email)) return answer(null, 506, "email exists")
        passwords[email] = body.get("passWord")?.asString.orEmpty()
        val user = newUser(email, body.get("name")?.asString, body.get("surname")?.asString)
        return answer(user.get("userId").asString)
    }

    private fun login(email: String, password: String): String {
        val stored = passwords[email] ?: return answer(null, 510, "account not exist")
        if (stored != password) return answer(null, 511, "password error")
        val user = users.values.first { it.get("email")?.asString == email }
        return answer(newSession(user))
    }

    private fun thirdPartyLogin(openId: String, oauthType: String): String {
        val bound = oauth.firstOrNull { !it.get("openId").isJsonNull && it.get("openId").asString == openId && it.get("userOauthType").asString == oauthType }
            ?: return answer(null, 202, "third platform not registered")
        return answer(newSession(users.getValue(bound.get("userId").asString)))
    }

    private fun bindEmail(body: JsonObject): String {
        val email = body.get("email")?.asString.orEmpty()
        val user = users.values.firstOrNull { it.get("email")?.asString == email }
            ?.also { if (passwords[email] != body.get("passWord")?.asString) return answer(null, 511, "password error") }
            ?: newUser(email, body.get("name")?.asString, body.get("surname")?.asString).also { passwords[email] = body.get("passWord")?.asString.orEmpty() }
        oauth.add(JsonObject().apply {
            addProperty("userId", user.get("userId").asString)
            addProperty("openId", body.get("openId")?.asString)
            addProperty("userOauthType", body.get("userOauthType")?.asInt ?: 0)
        })
        return answer(newSession(user))
    }

    private fun newUser(email: String, firstName: String?, lastName: String?): JsonObject {
        val user = JsonObject().apply {
            addProperty("userId", (nextId++).toString())
            addProperty("email", email)
            addProperty("firstName", firstName)
            addProperty("lastName", lastName)
        }
        users[user.get("userId").asString] = user
        return user
    }

    /** A user's own invite code: made once, then kept with the user. */
    private fun inviteCode(user: JsonObject): String {
        user.get("inviteCode")?.let { return it.asString }
        val code = UUID.randomUUID().toString().replace("-", "").take(6).uppercase()
        user.addProperty("inviteCode", code)
        return code
    }

    private fun newSession(user: JsonObject): String {
        val token = UUID.randomUUID().toString()
        sessions[token] = user.get("userId").asString
        return token
    }

    /** Runs [block] for the session's user; a missing token answers 520, an ended one 501. */
    private fun withSession(token: String?, block: (JsonObject) -> String): String {
        if (token.isNullOrEmpty()) return answer(null, 520, "token is null")
        if (token in expiredTokens) return answer(null, 501, "token expired")
        val user = sessions[token]?.let { users[it] } ?: return answer(null, 503, "token error")
        return block(user)
    }
}
