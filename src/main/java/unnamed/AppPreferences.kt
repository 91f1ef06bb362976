package unnamed

import com.tencent.mmkv.MMKV

/**
 * The app's own flags (first-time guides ...), kept in the default key-value store.
 */
object AppPreferences {
    val store: MMKV
        get() = MMKV.defaultMMKV()
}
