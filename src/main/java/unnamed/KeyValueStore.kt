/*
 * Reads and writes text values in MMKV's default instance.
 */
package unnamed

import com.tencent.mmkv.MMKV

/**
 * Plain key-value access to the app-wide store.
 */
object KeyValueStore {
    fun put(key: String, value: Any?) {
        // A value is stored as its toString() text, so 42 comes back as "42".
        MMKV.defaultMMKV().putString(key, value?.toString())
    }

    fun remove(key: String) {
        MMKV.defaultMMKV().removeValueForKey(key)
    }

    @JvmStatic
    fun getString(key: String): String? = MMKV.defaultMMKV().getString(key, null)
}
