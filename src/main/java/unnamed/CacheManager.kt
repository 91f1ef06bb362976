package unnamed

import com.google.gson.Gson
import com.tencent.mmkv.MMKV

/**
 * Objects kept across starts: stored as JSON in the app's key-value store.
 */
object CacheManager {
    val cache = JsonCache()

    class JsonCache {
        private val gson = Gson()

        /** The object stored under key, or default's when there is none or it cannot be read. */
        fun <T> getOrDefault(key: String, type: Class<T>, default: () -> T): T {
            val json = MMKV.defaultMMKV().getString(key, null) ?: return default()
            return try {
                gson.fromJson(json, type) ?: default()
            } catch (e: RuntimeException) {
                default()
            }
        }

        fun put(key: String, value: Any) {
            MMKV.defaultMMKV().putString(key, gson.toJson(value))
        }
    }
}
