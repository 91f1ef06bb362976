package unnamed

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Network images of the community and the picture picker, with a placeholder while they load.
 */
fun ImageView.load(url: String?, placeholder: Int) {
    Glide.with(this).load(url).placeholder(placeholder).into(this)
}

fun BaseViewHolder.load(viewId: Int, url: String?, placeholder: Int): BaseViewHolder = apply {
    getView<ImageView>(viewId).load(url, placeholder)
}

fun BaseViewHolder.load(viewId: Int, url: String?): BaseViewHolder = apply { loadImage(viewId, url) }

fun BaseViewHolder.setImageUrl(viewId: Int, url: String?, placeholder: Int): BaseViewHolder = load(viewId, url, placeholder)

/** A small icon (a country flag ...) from its url. */
fun BaseViewHolder.loadIcon(viewId: Int, url: String?): BaseViewHolder = load(viewId, url)

fun ImageLoader.loadImage(holder: BaseViewHolder, viewId: Int, url: String?, placeholder: Int) {
    holder.load(viewId, url, placeholder)
}

fun ImageLoader.loadImage(holder: BaseViewHolder, viewId: Int, url: String?) {
    holder.loadImage(viewId, url)
}

/** A local or network picture (a path, a content uri or a url). */
fun ImageLoader.loadImage(context: Context, path: String?, imageView: ImageView) {
    Glide.with(context).load(path).into(imageView)
}

/** An animated GIF (a path, a content uri or a url), played in the view. */
fun ImageLoader.loadGif(context: Context, path: String?, imageView: ImageView) {
    Glide.with(context).asGif().load(path).into(imageView)
}
