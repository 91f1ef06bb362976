package com.altavan.community

import com.altavan.backend.BackendServer
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit
import unnamed.ApiClient
import unnamed.LoginHelper
import unnamed.ProvideRetrofitFactory

/**
 * The backend replacement on loopback, signed in as one user at a time.
 */
class CommunityBackend : AutoCloseable {
    val server = BackendServer().start()
    private val http = OkHttpClient()

    private var token: String? = null

    /** The app's Retrofit on a client that carries the signed-in user's token. */
    val retrofit: Retrofit = ProvideRetrofitFactory.provide(
        OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request().newBuilder()
            token?.let { request.header("token", it) }
            chain.proceed(request.build())
        }.build()
    )

    private fun call(path: String, body: String? = null, type: String = "application/json"): String {
        val builder = Request.Builder().url(server.url + path)
        if (body != null) builder.post(body.toRequestBody(type.toMediaType()))
        return http.newCall(builder.build()).execute().use { it.body!!.string() }
    }

    /** Registers the user on first use and signs in. */
    fun signInAs(email: String, name: String) {
        call("camhub/api/registerByEmail", """{"email":"$email","passWord":"pw","name":"$name"}""")
        token = JsonParser.parseString(call("camhub/api/loginByEmail", "email=$email&password=pw", "application/x-www-form-urlencoded"))
            .asJsonObject.get("data").asString
    }

    /** Signs the app itself in as this user, as its sign-in screen does. */
    fun signInApp(email: String, name: String) {
        signInAs(email, name)
        ApiClient.getInstance().clear()
        val user = ApiClient.getInstance().service.getUserInfo(token).blockingFirst().data
        user.token = token
        LoginHelper.saveUserSession(user)
    }

    override fun close() = server.close()
}
