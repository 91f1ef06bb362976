package unnamed

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Reads a resource list (filters, ...) from the editor's configured list URL.
 */
object ConfigReader {
    /** The list under key in the JSON at url; null when no URL is configured or it cannot be read. */
    inline fun <reified T> readList(context: Context?, url: String?, key: String): List<T>? {
        val json = fetch(url) ?: return null
        return try {
            val root = JsonParser.parseString(json)
            val array = if (root.isJsonArray) root.asJsonArray else root.asJsonObject.getAsJsonArray(key) ?: return null
            array.map { Gson().fromJson(it, T::class.java) }
        } catch (e: RuntimeException) {
            null
        }
    }

    fun fetch(url: String?): String? {
        if (url.isNullOrEmpty()) return null
        return try {
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { if (it.isSuccessful) it.body?.string() else null }
        } catch (e: Exception) {
            null
        }
    }
}
