// Backend replacement, community part: the endpoints of unnamed.ImClient, UserLevelApi and
// TalkApi/LabelApi, in memory (dynamics, comments, likes, follows, notices, reports).
package com.altavan.backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class CommunityEndpoints {

    /** Who calls: the signed-in user's id, name and avatar. */
    class Caller(val uid: String, val name: String, val headImg: String)

    private val gson = Gson()

    /** What only a signed-in user may do. */
    private val signedInOnly = setOf(
        "/camhub/api/works/create", "/camhub/api/works/delete", "/camhub/api/works/like", "/camhub/api/works/dislike",
        "/camhub/api/works/report", "/camhub/api/report", "/camhub/api/comment/add", "/camhub/api/comment/delete",
        "/camhub/api/comment/like", "/camhub/api/user/follow",
    )
    private val users = LinkedHashMap<String, Caller>()
    private val dynamics = ArrayList<JsonObject>()
    private val comments = ArrayList<JsonObject>()
    private val likes = HashSet<String>()            // "uid/worksId"
    private val commentLikes = HashSet<String>()     // "uid/commentId"
    private val follows = HashSet<String>()          // "uid/targetUid"
    private val hidden = HashSet<String>()           // "uid/worksId" and "uid/@targetUid"
    private val reports = ArrayList<JsonObject>()
    private val dynamicNotices = ArrayList<JsonObject>()
    private val auditNotices = ArrayList<JsonObject>()
    private val systemNotices = ArrayList<JsonObject>()
    private var nextId = 1L

    /** The topics and labels a dynamic can carry: the backend's own lists. */
    private val subjects = listOf(
        Triple(1, "Travel", "Trips filmed on the road"),
        Triple(2, "Diving", "Under water"),
        Triple(3, "Cycling", "On two wheels"),
    )
    private val labels = listOf(1 to "Outdoor", 2 to "Sport", 3 to "Family", 4 to "Pets", 5 to "City")

    private val noticeTime = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000Z", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
    private val showTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

    /** A system notice for uid, as the backend's operators would send one. */
    fun addSystemNotice(uid: String, title: String, content: String) {
        systemNotices.add(JsonObject().apply {
            addProperty("id", (nextId++).toString()); addProperty("receiveUid", uid)
            addProperty("msgTitle", title); addProperty("msgContext", content); addProperty("msgType", 1)
            addProperty("detailPath", ""); addProperty("detailPathType", "0")
            addProperty("pullTime", noticeTime.format(Date())); addProperty("state", "0")
        })
    }

    /** The JSON answer to a request on path, or null when the path is not a community one. */
    fun handle(requestPath: String, query: Map<String, String>, body: String?, caller: Caller): String? {
        val path = "/" + requestPath.removePrefix("/")
        if (!path.startsWith("/camhub/api/")) return null
        if (caller.uid.isEmpty() && path in signedInOnly) return fail(520, "Not signed in")
        users[caller.uid] = caller
        val req = if (body.isNullOrBlank()) JsonObject() else JsonParser.parseString(body).asJsonObject
        query.forEach { (k, v) -> req.addProperty(k, v) }
        val me = caller.uid
        val data: Any? = when (path) {
            "/camhub/api/works/recommendList" -> page(req, dynamics.filter { visible(it, me) }.reversed(), me)
            "/camhub/api/works/followList" -> page(req, dynamics.filter { visible(it, me) && "$me/${it.str("uid")}" in follows }.reversed(), me)
            "/camhub/api/works/userList" -> page(req, dynamics.filter { it.str("uid") == req.str("uid") }.reversed(), me)
            "/camhub/api/user/fansList" -> {
                // type 1: who follows uid; type 2: whom uid follows.
                val uid = req.str("uid") ?: me
                val ids = if (req.int("type") == 1) follows.filter { it.endsWith("/$uid") }.map { it.substringBefore("/") }
                else follows.filter { it.startsWith("$uid/") }.map { it.substringAfter("/") }
                page(req, ids.map { fansView(it, me) }, me, plain = true)
            }
            "/camhub/api/works/subjectList" -> page(req, dynamics.filter { visible(it, me) && it.int("subjectId") == req.int("subjectId") }.reversed(), me)
            "/camhub/api/works/detail" -> view(dynamic(req.str("worksId")) ?: return fail(404, "No such dynamic"), me)
            "/camhub/api/works/create" -> create(req, caller)
            "/camhub/api/works/delete" -> {
                val d = dynamic(req.str("worksId")) ?: return fail(404, "No such dynamic")
                if (d.str("uid") != me) return fail(403, "Not your dynamic")
                dynamics.remove(d); "ok"
            }
            "/camhub/api/works/like" -> {
                val d = dynamic(req.str("worksId")) ?: return fail(404, "No such dynamic")
                val key = "$me/${d.str("id")}"
                if (req.bool("cancel")) {
                    if (likes.remove(key)) d.addProperty("likeCount", d.int("likeCount") - 1)
                } else if (likes.add(key)) {
                    d.addProperty("likeCount", d.int("likeCount") + 1)
                    notify(d, caller, type = 1, context = "", commentId = "")
                }
                "ok"
            }
            "/camhub/api/works/dislike" -> {
                hidden.add(if (req.int("type") == 2) "$me/@${req.str("targetId")}" else "$me/${req.str("targetId")}"); "ok"
            }
            "/camhub/api/works/report", "/camhub/api/report" -> {
                if (reports.any { it.get("by").asString == me && it.get("request").toString() == req.toString() }) return fail(651, "Already reported")
                reports.add(JsonObject().apply { addProperty("by", me); add("request", req) }); "ok"
            }
            "/camhub/api/comment/list" -> page(req, comments.filter { it.str("worksId") == req.str("worksId") && it.int("commentLevel") == 1 }.map { commentView(it, me) }, me, plain = true)
            "/camhub/api/comment/subList" -> page(req, comments.filter { it.str("parentCommentId") == req.str("parentCommentId") }.map { commentView(it, me) }, me, plain = true)
            "/camhub/api/comment/add" -> {
                val d = dynamic(req.str("worksId")) ?: return fail(404, "No such dynamic")
                val content = req.str("content")
                if (content.isNullOrBlank()) return fail(400, "Empty comment")
                val parent = req.str("parentCommentId")
                val c = JsonObject().apply {
                    addProperty("commentId", (nextId++).toString()); addProperty("worksId", d.str("id"))
                    addProperty("commentLevel", if (parent == null) 1 else 2); addProperty("parentCommentId", parent)
                    addProperty("content", content); addProperty("createTime", showTime.format(Date()))
                    addProperty("userId", me); addProperty("userName", caller.name); addProperty("userImg", caller.headImg)
                    val to = req.str("toUserId") ?: d.str("uid")
                    addProperty("replyCommentUserId", to); addProperty("replyCommentUserName", users[to]?.name ?: "")
                    addProperty("parentCommentUserId", comments.firstOrNull { it.str("commentId") == parent }?.str("userId") ?: "")
                }
                comments.add(c)
                d.addProperty("discussCount", comments.count { it.str("worksId") == d.str("id") })
                notify(d, caller, type = 2, context = content, commentId = c.str("commentId")!!)
                commentView(c, me)
            }
            "/camhub/api/comment/delete" -> {
                val c = comments.firstOrNull { it.str("commentId") == req.str("commentId") } ?: return fail(404, "No such comment")
                if (c.str("userId") != me) return fail(403, "Not your comment")
                comments.removeAll { it === c || it.str("parentCommentId") == c.str("commentId") }
                dynamic(c.str("worksId"))?.let { d -> d.addProperty("discussCount", comments.count { it.str("worksId") == d.str("id") }) }
                "ok"
            }
            "/camhub/api/comment/like" -> {
                val key = "$me/${req.str("commentId")}"
                if (req.bool("cancel")) commentLikes.remove(key) else commentLikes.add(key); "ok"
            }
            "/camhub/api/user/follow" -> {
                val target = req.str("targetUserId") ?: return fail(400, "No user")
                if (target == me) return fail(400, "Cannot follow yourself")
                if (req.bool("cancel")) follows.remove("$me/$target") else follows.add("$me/$target"); "ok"
            }
            "/camhub/api/user/homePage" -> homePage(req.str("uid") ?: me, me)
            "/camhub/api/subject/detail" -> subjects.firstOrNull { it.first == req.int("subjectId") }?.let { subjectView(it) } ?: return fail(404, "No such topic")
            "/camhub/api/subject/list" -> {
                val keyword = req.str("keyword").orEmpty()
                page(req, subjects.filter { it.second.contains(keyword, true) }.map { subjectView(it) }, me, plain = true)
            }
            "/camhub/api/label/list" -> return gson.toJson(labels.map { JsonObject().apply { addProperty("id", it.first); addProperty("name", it.second) } })
            "/camhub/api/getCurrentUserLevelInfo" -> level(me)
            "/camhub/api/notice/system" -> systemNotices.filter { it.str("receiveUid") == me }.reversed()
            "/camhub/api/notice/auditGroup" -> {
                val mine = auditNotices.filter { it.str("uid") == me }
                JsonObject().apply {
                    addProperty("title", "Audit"); addProperty("dataCode", "AUDIT")
                    addProperty("content", mine.lastOrNull()?.str("content") ?: "")
                    addProperty("lastPushTime", mine.lastOrNull()?.str("msgPushTime") ?: "")
                    addProperty("unReadCount", mine.count { !it.bool("read") }.toString())
                    addProperty("isRead", if (mine.all { it.bool("read") }) "1" else "0")
                }
            }
            "/camhub/api/notice/auditList" -> page(req, auditNotices.filter { it.str("uid") == me }.reversed().onEach { it.addProperty("read", true) }, me, plain = true)
            "/camhub/api/notice/dynamicList" -> page(req, dynamicNotices.filter { it.str("userId") == me }.reversed(), me, plain = true)
            "/camhub/api/notice/read" -> {
                (systemNotices + dynamicNotices).filter { it.str("id") == req.str("msgId") }.forEach { it.addProperty("state", "1") }; "ok"
            }
            else -> return null
        }
        return answer(200, "success", data)
    }

    private fun answer(code: Int, message: String, data: Any?): String = JsonObject().apply {
        addProperty("code", code); addProperty("message", message); addProperty("state", if (code == 200) 1 else 0)
        add("data", if (data is JsonElement) data else gson.toJsonTree(data))
    }.toString()

    private fun fail(code: Int, message: String) = answer(code, message, null)

    private fun JsonObject.str(key: String): String? = get(key)?.takeUnless { it.isJsonNull }?.asString
    private fun JsonObject.int(key: String): Int = get(key)?.takeUnless { it.isJsonNull }?.asString?.toIntOrNull() ?: 0
    private fun JsonObject.bool(key: String): Boolean = get(key)?.takeUnless { it.isJsonNull }?.asBoolean ?: false

    private fun dynamic(id: String?) = dynamics.firstOrNull { it.str("id") == id }

    private fun visible(d: JsonObject, me: String) =
        "$me/${d.str("id")}" !in hidden && "$me/@${d.str("uid")}" !in hidden

    private fun page(req: JsonObject, all: List<JsonObject>, me: String, plain: Boolean = false): JsonObject {
        val pageNum = req.int("pageNum").coerceAtLeast(1)
        val pageSize = req.int("pageSize").takeIf { it > 0 } ?: 10
        val list = JsonArray()
        all.drop((pageNum - 1) * pageSize).take(pageSize).forEach { list.add(if (plain) it else view(it, me)) }
        return JsonObject().apply {
            add("list", list); addProperty("pageNum", pageNum); addProperty("pageSize", pageSize)
            addProperty("total", all.size); addProperty("totalPage", (all.size + pageSize - 1) / pageSize)
        }
    }

    /** The dynamic as the caller sees it: follow and like states are the caller's. */
    private fun view(d: JsonObject, me: String): JsonObject = d.deepCopy().apply {
        addProperty("isFollow", if ("$me/${d.str("uid")}" in follows) "1" else "0")
        addProperty("isLiked", if ("$me/${d.str("id")}" in likes) "1" else "0")
        addProperty("followAvailable", d.str("uid") != me)
        users[d.str("uid")]?.let { addProperty("userName", it.name); addProperty("headImg", it.headImg) }
    }

    private fun commentView(c: JsonObject, me: String): JsonObject = c.deepCopy().apply {
        val id = c.str("commentId")
        addProperty("isPraise", if ("$me/$id" in commentLikes) 1 else 0)
        addProperty("praiseNum", commentLikes.count { it.endsWith("/$id") })
        val replies = comments.filter { it.str("parentCommentId") == id }
        addProperty("replyCommentCount", replies.size)
        add("replyCommentList", JsonArray().apply { replies.take(2).forEach { add(it) } })
    }

    private fun create(req: JsonObject, caller: Caller): JsonObject {
        val files = req.getAsJsonArray("files") ?: JsonArray()
        val fileBeans = JsonArray()
        files.forEach { f ->
            val o = f.asJsonObject
            fileBeans.add(JsonObject().apply {
                addProperty("id", nextId++); addProperty("type", o.int("type")); addProperty("size", o.int("size"))
                addProperty("duration", o.get("duration")?.asLong ?: 0); addProperty("createTime", showTime.format(Date()))
                addProperty("oldUrl", o.str("oldUrl")); addProperty("oldWidth", o.str("oldWidth")); addProperty("oldHeight", o.str("oldHeight"))
                addProperty("newUrl", o.str("newUrl") ?: o.str("oldUrl")); addProperty("newWidth", o.str("newWidth") ?: o.str("oldWidth") ?: "0")
                addProperty("newHeight", o.str("newHeight") ?: o.str("oldHeight") ?: "0"); addProperty("name", "")
            })
        }
        val labelIds = req.str("labelIds").orEmpty().split(",").mapNotNull { it.trim().toIntOrNull() }
        val labelBeans = JsonArray()
        labels.filter { it.first in labelIds }.forEach { l -> labelBeans.add(JsonObject().apply { addProperty("id", l.first); addProperty("name", l.second) }) }
        req.getAsJsonArray("customerLabelNames")?.forEach { n -> labelBeans.add(JsonObject().apply { addProperty("id", 0); addProperty("name", n.asString) }) }
        val subject = subjects.firstOrNull { it.first == req.int("subjectId") }
        val d = JsonObject().apply {
            addProperty("id", (nextId++).toString()); addProperty("uid", caller.uid)
            addProperty("content", req.str("content") ?: ""); addProperty("contentLang", req.str("contentLang"))
            addProperty("fileIds", fileBeans.joinToString(",") { it.asJsonObject.get("id").asString })
            addProperty("location", req.str("location")); addProperty("locationCode", null as String?)
            addProperty("likeCount", 0); addProperty("discussCount", 0); addProperty("forwardCount", 0)
            addProperty("successTime", showTime.format(Date())); addProperty("userName", caller.name)
            addProperty("headImg", caller.headImg); addProperty("checkStatus", 1); addProperty("workType", req.int("workType"))
            addProperty("isFollow", "0"); addProperty("isLiked", "0"); add("labels", labelBeans); add("files", fileBeans)
            add("imgSet", JsonArray().apply { fileBeans.forEach { add(it.asJsonObject.get("newUrl")) } })
            addProperty("subjectName", subject?.second); if (subject != null) addProperty("subjectId", subject.first)
            addProperty("cover", fileBeans.firstOrNull()?.asJsonObject?.str("newUrl"))
        }
        dynamics.add(d)
        auditNotices.add(JsonObject().apply {
            addProperty("id", (nextId++).toString()); addProperty("uid", caller.uid); addProperty("title", "Approved")
            addProperty("content", "Your dynamic is published"); addProperty("workId", d.str("id"))
            addProperty("msgPushTime", noticeTime.format(Date())); addProperty("read", false)
        })
        return view(d, caller.uid)
    }

    /** A notice to the dynamic's author that caller liked (1) or commented on (2) it. */
    private fun notify(d: JsonObject, caller: Caller, type: Int, context: String, commentId: String) {
        if (d.str("uid") == caller.uid) return
        val now = Date()
        dynamicNotices.add(JsonObject().apply {
            addProperty("id", nextId++); addProperty("type", type); addProperty("state", 0)
            addProperty("userId", d.str("uid")); addProperty("userName", users[d.str("uid")]?.name ?: "")
            addProperty("fromUserId", caller.uid); addProperty("formName", caller.name); addProperty("headimgurl", caller.headImg)
            addProperty("fromWorksId", d.str("id")); addProperty("fromWorksTitle", d.str("content"))
            addProperty("fromWorksImg", d.str("cover") ?: ""); addProperty("workUserName", users[d.str("uid")]?.name ?: "")
            addProperty("context", context); addProperty("commentId", commentId)
            addProperty("createTime", noticeTime.format(now)); addProperty("updateTime", noticeTime.format(now))
        })
    }

    private fun homePage(uid: String, me: String): JsonObject = JsonObject().apply {
        val user = users[uid]
        addProperty("uid", uid); addProperty("name", user?.name ?: ""); addProperty("headImg", user?.headImg ?: "")
        addProperty("userCode", uid) // an account's code is its number
        addProperty("province", ""); addProperty("dynamicCount", dynamics.count { it.str("uid") == uid })
        addProperty("fansCount", follows.count { it.endsWith("/$uid") })
        addProperty("followCount", follows.count { it.startsWith("$uid/") })
        addProperty("isFollow", if ("$me/$uid" in follows) "1" else "0")
    }

    /** A user of a fans or follows list; status "1" when the caller follows them. */
    private fun fansView(uid: String, me: String) = JsonObject().apply {
        val user = users[uid]
        addProperty("id", uid); addProperty("userId", uid); addProperty("name", user?.name ?: "")
        addProperty("headImg", user?.headImg ?: ""); addProperty("status", if ("$me/$uid" in follows) "1" else "0")
        addProperty("followAvailable", uid != me && me.isNotEmpty())
    }

    private fun subjectView(s: Triple<Int, String, String>) = JsonObject().apply {
        addProperty("id", s.first); addProperty("name", s.second); addProperty("subjectContent", s.third)
        addProperty("icon", ""); addProperty("heatCount", dynamics.count { it.int("subjectId") == s.first })
    }

    /** Level steps: the points each level needs. */
    private val levelSteps = listOf(0, 100, 140, 200, 380, 800, 1300, 1800, 2400)

    /** The level follows from the points of the user's dynamics (10 each) and the likes they got. */
    private fun level(uid: String): JsonObject {
        val mine = dynamics.filter { it.str("uid") == uid }
        val points = mine.size * 10 + mine.sumOf { it.int("likeCount") }
        val level = levelSteps.indexOfLast { points >= it }
        val steps = JsonArray()
        levelSteps.forEachIndexed { l, must -> steps.add(JsonObject().apply { addProperty("level", l); addProperty("mustIntegrals", must) }) }
        return JsonObject().apply {
            addProperty("integrals", points); addProperty("level", level)
            addProperty("mustIntegrals", ((levelSteps.getOrNull(level + 1) ?: points) - points).coerceAtLeast(0))
            addProperty("imgHead", ""); add("list", steps)
        }
    }
}
