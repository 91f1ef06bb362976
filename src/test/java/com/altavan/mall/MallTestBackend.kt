package com.altavan.mall

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.altavan.mall.ui.CoinDetailedHomeActivity
import com.altavan.mall.ui.fragment.CoinDetailListFragment
import androidx.lifecycle.LiveData
import com.altavan.sportdv.BackendTestHelper
import com.kingja.loadsir.callback.SuccessCallback
import com.kingja.loadsir.core.LoadSir
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.EmptyCallback
import unnamed.ErrorCallback
import unnamed.LoadingCallback
import unnamed.MallApi
import unnamed.ProvideMallApiFactory
import unnamed.ProvideMallHttpClientFactory
import unnamed.ProvideMallRetrofitFactory
import unnamed.SpHelper

/**
 * The backend replacement on loopback with an account signed in, and the app's MallApi built the way the app builds it.
 */
class MallTestBackend : AutoCloseable {
    private val server = BackendTestHelper.startBackend()
    val backend = server.mall
    val mallApi: MallApi = ProvideMallApiFactory.provide(
        ProvideMallRetrofitFactory.provide(ProvideMallHttpClientFactory.provide(RuntimeEnvironment.getApplication(), null))
    )

    init {
        signIn("ann@example.org")
        // The page states as the application registers them at its start (there on a thread of its own).
        LoadSir.beginBuilder().addCallback(LoadingCallback()).addCallback(ErrorCallback()).addCallback(EmptyCallback())
            .setDefaultCallback(SuccessCallback::class.java).commit()
    }

    /** Signs this new account up and keeps its session as the app does. */
    fun signIn(email: String) = SpHelper.putString("SP_USER_TOKEN", BackendTestHelper.signUp(email, emptyMap()))

    /** What the app never calls, done for the signed-in account: the activation mail's link, the web pay page's payment. */
    fun call(path: String, query: Map<String, String> = emptyMap()) = backend.handle("GET", path, query, null, SpHelper.getString("SP_USER_TOKEN", ""))

    override fun close() = server.close()
}

/**
 * The coin history screen's lists: All, Earned and Spent.
 */
fun coinHistory(): List<CoinDetailListFragment> {
    val history = Robolectric.buildActivity(CoinDetailedHomeActivity::class.java).setup().get()
    return waitFor { history.supportFragmentManager.fragments.firstOrNull()?.childFragmentManager?.fragments?.filterIsInstance<CoinDetailListFragment>()?.takeIf { it.size == 3 } }
}

/**
 * A list's first row, laid out.
 */
fun coinHistoryRow(list: CoinDetailListFragment): View = waitFor { list.requireView().findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0) }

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

/**
 * Runs the main looper until find gives a value; fails after 10 s.
 */
fun <T> waitFor(find: () -> T?): T {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        find()?.let { return it }
        if (System.currentTimeMillis() > end) throw AssertionError("timed out")
        Thread.sleep(10)
    }
}
