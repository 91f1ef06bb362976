/*
 * Loads network images with Glide; every helper ends in ImageView.load or the placeholder variant,
 * and the view-holder helpers first look the view up by id. Glide.with(view) ties each request to
 * the lifecycle of that view. ImagePreviewer shows one image in a plain dialog and does nothing
 * when position is outside the list.
 */
package unnamed

import android.app.Activity
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Network images of the mall.
 */
fun ImageView.load(url: String?) {
    Glide.with(this).load(url).into(this)
}

fun BaseViewHolder.loadImage(viewId: Int, url: String?) = getView<ImageView>(viewId).load(url)

fun BaseViewHolder.setImageUrl(viewId: Int, url: String?) = loadImage(viewId, url)

object ImageLoader {
    @JvmStatic
    fun load(view: ImageView, url: String?) = view.load(url)

    @JvmStatic
    fun loadImage(imageView: ImageView, url: String?) = imageView.load(url)

    @JvmStatic
    fun loadImageWithPlaceholder(imageView: ImageView, url: String?, placeholder: Int) {
        // The same resource shows while loading and again if the load fails.
        Glide.with(imageView).load(url).placeholder(placeholder).error(placeholder).into(imageView)
    }
}

object ImageBinder {
    @JvmStatic
    fun bind(holder: BaseViewHolder, viewId: Int, url: String?) = holder.loadImage(viewId, url)

    @JvmStatic
    fun loadImage(holder: BaseViewHolder, viewId: Int, url: String?) = holder.loadImage(viewId, url)
}

/** One of the images full size, starting at position. */
object ImagePreviewer {
    @JvmStatic
    fun show(activity: Activity, urls: List<String>, position: Int, showSave: Boolean) {
        // getOrNull covers both a negative position and one past the end.
        val url = urls.getOrNull(position) ?: return
        val image = ImageView(activity).apply { load(url) }
        AlertDialog.Builder(activity).setView(image).show()
    }
}
