package unnamed

import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * Loads a picture from a URL or path into an ImageView.
 */
object ImageViewLoader {
    @JvmStatic
    fun load(imageView: ImageView, url: String?) {
        Glide.with(imageView).load(url).into(imageView)
    }
}
