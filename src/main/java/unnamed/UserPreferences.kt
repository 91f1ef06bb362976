package unnamed

import com.tencent.mmkv.MMKV

/**
 * Per-user flags (location upload, location permission refused).
 */
object UserPreferences {
    @JvmField
    val store: MMKV = MMKV.mmkvWithID("user_preferences")
}
