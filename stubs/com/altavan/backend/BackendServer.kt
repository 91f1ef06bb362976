// Backend replacement (the app's REST backend is not available): an in-memory HTTP server on loopback
// that answers the endpoints the app's API interfaces declare; each part's endpoints register below.
package com.altavan.backend

import backend.MallBackend
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class BackendServer : AutoCloseable {

    /** One request as the endpoints see it: query holds the URL's and a form body's parameters; the session token is the "token" header. */
    class Request(
        val method: String,
        val path: String,
        val query: Map<String, String>,
        val body: String,
        val token: String?,
        val bytes: ByteArray,
    )

    /** A part's endpoints: the JSON answer, or null when the path is not theirs. */
    fun interface Endpoints {
        fun handle(request: Request): String?
    }

    val accounts = AccountEndpoints { url }
    val community = CommunityEndpoints()
    val mall = MallBackend(accounts) { url }
    val store = ObjectStoreEndpoints()
    val resources = ResourceEndpoints { url }
    val factoryFirmware = FactoryFirmwareEndpoints()

    /** Every part's endpoints, asked in turn: one line a part. */
    private val parts: List<Endpoints> = listOf(
        accounts,
        Endpoints { community.handle(it.path, it.query, it.body, accounts.communityCaller(it.token)) },
        Endpoints { mall.handle(it.method, it.path, it.query, it.body, it.token) },
        store,
        resources,
        factoryFirmware,
    )

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes()
            // The request's parameters: the URL's query and, for a form, the fields of its body.
            val form = if (exchange.requestHeaders.getFirst("Content-Type").orEmpty().startsWith("application/x-www-form-urlencoded")) body.toString(Charsets.UTF_8) else ""
            val query = (exchange.requestURI.rawQuery.orEmpty() + "&" + form).split("&").filter { it.isNotEmpty() }.associate {
                val (key, value) = (it.split("=", limit = 2) + "").take(2)
                URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
            }
            val request = Request(
                exchange.requestMethod,
                exchange.requestURI.path.removePrefix("/"),
                query,
                body.toString(Charsets.UTF_8),
                exchange.requestHeaders.getFirst("token"),
                body,
            )
            val answer = parts.firstNotNullOfOrNull { it.handle(request) }
            val bytes = resources.file(request.path) ?: accounts.avatars[request.path]
                ?: store.objects[request.path]?.takeIf { request.method == "GET" } ?: (answer ?: "").toByteArray()
            exchange.responseHeaders.add("Content-Type", if (answer?.startsWith("<") == true) "text/html; charset=utf-8" else "application/json; charset=utf-8")
            exchange.sendResponseHeaders(if (answer == null) 404 else 200, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
    }

    /** The base URL the app is pointed at (system property "sportdv.backend.url"). */
    val url: String
        get() = "http://127.0.0.1:${server.address.port}/"

    /** Starts serving and points the app's network core at this server. */
    fun start(): BackendServer {
        server.start()
        System.setProperty("sportdv.backend.url", url)
        return this
    }

    override fun close() {
        server.stop(0)
    }

    companion object {
        private val gson = Gson()

        /** The backend's answer envelope: code 200 is success. */
        fun answer(data: Any?, code: Int = 200, message: String = "success"): String =
            gson.toJson(mapOf("code" to code, "message" to message, "data" to data, "state" to code))
    }
}
