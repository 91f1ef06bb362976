package unnamed

import com.blankj.utilcode.util.SPUtils

/**
 * Small values kept across starts (the signed-in user id, text copied from the browser, keys the
 * app was given), in the app's shared preferences.
 */
object KeyValueStore {
    private val preferences: SPUtils
        get() = SPUtils.getInstance("key_value_store")

    fun put(key: String, value: Any?) = preferences.put(key, value?.toString())

    fun getString(key: String): String? = preferences.getString(key, null)

    fun remove(key: String) = preferences.remove(key)
}
