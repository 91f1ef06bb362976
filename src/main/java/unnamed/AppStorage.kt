package unnamed

import com.tencent.mmkv.MMKV

/**
 * The app-wide key-value store (AWS keys, one-time flags, flavour).
 */
object AppStorage {
    val store: MMKV
        get() = MMKV.defaultMMKV()

    fun putString(key: String, value: String?) {
        store.putString(key, value)
    }
}
