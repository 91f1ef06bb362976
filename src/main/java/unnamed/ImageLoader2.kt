package unnamed

import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * Loads pictures from URLs or paths into ImageViews.
 */
object ImageLoader2 {
    @JvmStatic
    fun loadImage(imageView: ImageView, url: String?) {
        Glide.with(imageView).load(url).into(imageView)
    }

    @JvmStatic
    fun loadImageWithPlaceholder(imageView: ImageView, url: String?, placeholder: Int) {
        Glide.with(imageView).load(url).placeholder(placeholder).error(placeholder).into(imageView)
    }
}
