/*
 * Each test gets its own backend and a freshly cleared ApiClient. Calls go through the app's
 * ApiService and are composed with RxUtils transformers, which turn the envelope into its data or
 * route its error code to an HttpObserver. signUpAndLogIn is the shared first step: it registers
 * Ann and returns the login token that later calls pass or store. The last test builds a second
 * service through ProvideRetrofitFactory with a recording interceptor, so the raw request can be
 * inspected while the answer still comes from the same backend.
 */
package com.altavan.sportdv

import com.altavan.backend.BackendServer
import com.altavan.sportdv.rxjava.HttpObserver
import com.altavan.sportdv.rxjava.RequestErrorData
import com.altavan.sportdv.rxjava.RxUtils
import com.altavan.user.bean.UserInfo
import okhttp3.OkHttpClient
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.ApiClient
import unnamed.ApiService
import unnamed.ProvideRetrofitFactory
import unnamed.SpHelper

/** The network core against the backend replacement: the app's own ApiClient, token, envelope and error paths. */
@RunWith(RobolectricTestRunner::class)
class NetworkCoreTest {
    /**
     * JUnit makes a new instance for each test method, so every test starts its own backend here
     * and closes it in tearDown.
     */
    private val backend = BackendServer().start()

    /**
     * Clearing before each test keeps the client from an earlier test, and its backend, from
     * serving this one.
     */
    @Before
    fun setUp() = ApiClient.getInstance().clear()

    @After
    fun tearDown() = backend.close()

    /**
     * Registers Ann with password secret1, then logs in with the same pair; handleDataResult
     * unwraps the login envelope to its data, the token string.
     */
    private fun signUpAndLogIn(): String {
        val service = ApiClient.getInstance().service
        // blockingSubscribe waits for the registration to finish, so the login that follows finds
        // the account.
        service.registerByEmail(mapOf("email" to "ann@example.com", "passWord" to "secret1", "name" to "Ann"))
            .compose(RxUtils.handleDataResult()).blockingSubscribe()
        return service.loginByEmail("ann@example.com", "secret1").compose(RxUtils.handleDataResult()).blockingFirst()
    }

    /** A registered user logs in; the session token then travels on the client's requests and the profile update is stored. */
    @Test
    fun requestAnswerRoundTripThroughApiClient() {
        val token = signUpAndLogIn()
        val service = ApiClient.getInstance().service
        val user = service.getUserInfo(token).compose(RxUtils.handleDataResult()).blockingFirst()
        assertEquals("Ann", user.firstName)

        // updateUserInfo takes no token argument, so the update below can only be authorised by
        // the token stored here.
        SpHelper.putString("SP_USER_TOKEN", token)
        user.locationCode = "FR"
        // checkDataResultError only checks the answer for an error code; blockingFirst throws if
        // one arrives, failing the test.
        service.updateUserInfo(user).compose(RxUtils.checkDataResultError()).blockingFirst()
        // Reads the profile back from the backend, so the assertion proves the change was stored
        // there and not just set on the local object.
        assertEquals("FR", service.getUserInfo(token).compose(RxUtils.handleDataResult()).blockingFirst().locationCode)
    }

    /**
     * Records the last error code and message; data is ignored, so error stays null unless
     * onErrorMsg is called.
     */
    private class RecordingObserver : HttpObserver<UserInfo>() {
        var error: Pair<Int, String>? = null
        override fun onNext(t: UserInfo) = Unit
        override fun onErrorMsg(code: Int, msg: String) {
            error = code to msg
        }
    }

    /** An expired session (501) takes HttpObserver's token path and reaches no error message; a wrong password reaches it with its text. */
    @Test
    fun expiredTokenIsSwallowedOtherCodesReachTheScreen() {
        val token = signUpAndLogIn()
        // Invalidates the token on the backend side only; the client still sends it on the next
        // call.
        backend.accounts.expireSession(token)
        val expired = RecordingObserver()
        // blockingSubscribe with an observer calls its methods on this thread before returning, so
        // the assertion below sees the outcome.
        ApiClient.getInstance().service.getUserInfo(token).compose(RxUtils.handleDataResult()).blockingSubscribe(expired)
        assertNull(expired.error)

        val wrongPassword = RecordingObserver()
        // The login fails, so flatMap never runs getUserInfo and the login's own error code is
        // what reaches the observer.
        ApiClient.getInstance().service.loginByEmail("ann@example.com", "nope")
            .compose(RxUtils.handleDataResult())
            .flatMap { ApiClient.getInstance().service.getUserInfo(it).compose(RxUtils.handleDataResult()) }
            .blockingSubscribe(wrongPassword)
        assertEquals(RequestErrorData.PASSWORD_ERROR, wrongPassword.error?.first)
        // The expected text is whatever getRequestErrorData maps the password code to, so the
        // check follows that table rather than a fixed string.
        assertEquals(RequestErrorData.getRequestErrorData(RequestErrorData.PASSWORD_ERROR, ""), wrongPassword.error?.second)
    }

    /** A login sends the email and password in the request's body; its URL carries neither, and the token it answers works. */
    @Test
    fun loginCredentialsTravelInTheBodyNotTheUrl() {
        signUpAndLogIn()
        var sent: okhttp3.Request? = null
        // The interceptor overwrites sent on every request, so the assertions on it must run
        // before the next call on this service.
        val service = ProvideRetrofitFactory.provide(OkHttpClient.Builder().addInterceptor { chain ->
            sent = chain.request()
            chain.proceed(chain.request())
        }.build()).create(ApiService::class.java)
        val token = service.loginByEmail("ann@example.com", "secret1").compose(RxUtils.handleDataResult()).blockingFirst()
        assertFalse(sent!!.url.toString().contains("secret1"))
        // The body is URL-form-encoded, so the @ in the email travels as %40, and exactly these
        // two fields are sent in this order.
        assertEquals("email=ann%40example.com&password=secret1", Buffer().also { sent!!.body!!.writeTo(it) }.readUtf8())
        // A token issued through this separate client works through the same service, showing the
        // login did sign Ann in.
        assertEquals("Ann", service.getUserInfo(token).compose(RxUtils.handleDataResult()).blockingFirst().firstName)
    }
}
