package unnamed

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV

/**
 * The filters downloaded to this phone, by URL, kept across starts.
 */
class EventBus private constructor() {
    private val gson = Gson()

    private fun load(): MutableList<FilterInfo> {
        val json = MMKV.defaultMMKV().getString(KEY, null) ?: return mutableListOf()
        return gson.fromJson(json, object : TypeToken<MutableList<FilterInfo>>() {}.type)
    }

    private fun save(list: List<FilterInfo>) {
        MMKV.defaultMMKV().putString(KEY, gson.toJson(list))
    }

    fun findByUrl(url: String): FilterInfo? = load().firstOrNull { it.url == url }

    fun save(info: FilterInfo) {
        save(load().filter { it.url != info.url } + info)
    }

    fun delete(url: String) {
        save(load().filter { it.url != url })
    }

    private val screens = mutableListOf<Any>()

    /** A screen that shows a filter panel, held until it leaves. */
    fun register(screen: Any) {
        if (screen !in screens) screens.add(screen)
    }

    /** A screen is leaving: what it registered is let go (the downloads stay across starts). */
    fun clear() {
        screens.clear()
    }

    companion object {
        private const val KEY = "downloaded_filters"
        private val store = EventBus()

        @JvmStatic
        fun instance(): EventBus = store
    }
}
