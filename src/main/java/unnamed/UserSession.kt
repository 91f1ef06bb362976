package unnamed

import android.text.TextUtils

/**
 * The signed-in state: a user is signed in while a session token is stored.
 */
object UserSession {

    @JvmStatic
    fun isLogin(): Boolean = !TextUtils.isEmpty(SpHelper.getString("SP_USER_TOKEN", ""))

    @JvmStatic
    fun isLoggedIn(): Boolean = isLogin()

    /**
     * Whether this install must sign in before using the app (the stored "SP_FORCE_LOGIN").
     */
    @JvmStatic
    fun isForceLogin(): Boolean? = SpHelper.getBoolean("SP_FORCE_LOGIN", false)

    /**
     * The signed-in user's id, or "" when signed out.
     */
    @JvmStatic
    fun getUserInfo(): String = KeyValueStore.getString("user_id") ?: ""
}
