package com.altavan.mall

import android.os.Looper
import androidx.lifecycle.LiveData
import backend.MallBackend
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import unnamed.MallApi

/**
 * The mall backend replacement on a loopback port, and the app's MallApi pointed at it.
 */
class MallTestBackend : AutoCloseable {
    val backend = MallBackend()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val query = exchange.requestURI.rawQuery?.split("&")?.filter { it.isNotEmpty() }?.associate {
                val (k, v) = (it.split("=", limit = 2) + "").take(2)
                URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
            } ?: emptyMap()
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val answer = backend.handle(exchange.requestMethod, exchange.requestURI.path, query, body)
            val bytes = (answer ?: "").toByteArray()
            exchange.sendResponseHeaders(if (answer == null) 404 else 200, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }

    val mallApi: MallApi = Retrofit.Builder()
        .baseUrl("http://127.0.0.1:${server.address.port}/")
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(MallApi::class.java)

    override fun close() = server.stop(0)
}

/**
 * Runs the main looper until the LiveData holds a value that passes the check.
 */
fun <T> LiveData<T>.await(check: (T) -> Boolean = { true }): T {
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        value?.let { if (check(it)) return it }
        Thread.sleep(10)
    }
    throw AssertionError("no value arrived")
}
