package unnamed

import com.alvaza.base.http.MD5

/** The cache key of a media file at a size. */
object CacheKeyGenerator {
    @JvmStatic
    fun generateKey(url: String?, width: Int, height: Int): String = MD5.getMD5("$url:${width}x$height")
}
