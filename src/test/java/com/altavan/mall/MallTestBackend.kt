package com.altavan.mall

import android.os.Looper
import androidx.lifecycle.LiveData
import com.altavan.backend.BackendServer
import okhttp3.OkHttpClient
import org.robolectric.Shadows.shadowOf
import unnamed.MallApi
import unnamed.ProvideMallApiFactory
import unnamed.ProvideMallRetrofitFactory

/**
 * The backend replacement on loopback, and the app's MallApi built the way the app builds it.
 */
class MallTestBackend : AutoCloseable {
    private val server = BackendServer().start()
    val backend = server.mall

    // The session header the app's client adds needs the app's own Application; the mall's
    // endpoints serve the one signed-in user without it.
    val mallApi: MallApi = ProvideMallApiFactory.provide(ProvideMallRetrofitFactory.provide(OkHttpClient()))

    override fun close() = server.close()
}

/**
 * Runs the main looper until the LiveData holds a value that passes the check.
 */
fun <T> LiveData<T>.await(check: (T) -> Boolean = { true }): T {
    val end = System.currentTimeMillis() + 30_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        value?.let { if (check(it)) return it }
        Thread.sleep(10)
    }
    throw AssertionError("no value arrived")
}
