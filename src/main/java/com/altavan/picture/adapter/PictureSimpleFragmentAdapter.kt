/*
 * Shows a list of LocalMedia as pages in a ViewPager, one preview page per position, and keeps
 * inflated pages in a SparseArray keyed by position so they can be reattached. instantiateItem
 * picks a display path from the mime type and MediaMetadataUtils.isLongImage: GIFs and ordinary
 * images load into the PhotoView through ImageLoader, and long non-GIF images go to the
 * SubsamplingScaleImageView through displayLongImage. Video items also show a play button that
 * hands the path to VideoPreviewLauncher. A tap on either image view reports back through
 * BackListener. The list is replaced with setMediaList or extended with addMedia, and
 * getItemPosition returning POSITION_NONE makes the pager rebuild every page after a data change.
 */
package com.altavan.picture.adapter

import android.content.Intent
import android.graphics.PointF
import android.net.Uri
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.net.toUri
import androidx.viewpager.widget.PagerAdapter
import com.altavan.picture.R
import com.altavan.picture.entity.LocalMedia
import com.altavan.picture.helper.PictureSelectionConfig
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.ImageViewState
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.dalrivio.pro.picture.photoview.PhotoView
import com.dalrivio.pro.picture.photoview.PhotoView.OnViewTapListener
import java.io.File
import unnamed.EditConstants
import unnamed.ImageLoader
import unnamed.loadGif
import unnamed.loadImage
import unnamed.MediaMetadataUtils
import unnamed.VideoPreviewLauncher

class PictureSimpleFragmentAdapter(
    private val config: PictureSelectionConfig,
    val callback: BackListener?
) : PagerAdapter() {

    /**
     * Pages inflated by instantiateItem, keyed by pager position. After clearViewCache it is null,
     * and from then on every page is inflated anew and never stored.
     */
    private var viewCache: SparseArray<View?>? = SparseArray<View?>()

    /**
     * Stays null until setMediaList or addMedia supplies items; getCount, getMedia and
     * getMediaCount all treat null as an empty list.
     */
    private var mediaList: MutableList<LocalMedia>? = null

    /**
     * Appends to the current list and creates it on the first call; a null argument is ignored.
     * Because setMediaList keeps the caller's list reference, later addMedia calls add to that
     * same caller-owned list.
     */
    fun addMedia(list: List<LocalMedia>?) {
        if (list == null) return
        if (mediaList == null) mediaList = mutableListOf()
        mediaList!!.addAll(list)
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The page is detached but stays in viewCache unless the cache holds more than 20 entries.
        // In that case only this position's entry is dropped: with 21 cached pages, destroying
        // position 3 removes key 3 and leaves 20.
        container.removeView(`object` as View)
        viewCache?.let {
            if (it.size() > 20) {
                it.remove(position)
            }
        }

    }

    fun setMediaList(mediaList: MutableList<LocalMedia>?) {
        this.mediaList = mediaList
    }

    /**
     * Drops every cached page and turns caching off for the rest of this adapter's life, because
     * instantiateItem and destroyItem reach viewCache only through ?. calls that do nothing once
     * it is null.
     */
    fun clearViewCache() {
        viewCache?.clear()
        viewCache = null
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {// 是否是同一张图片 ---> 需要复用
        return view === `object`
    }

    override fun getCount(): Int {
        return mediaList?.size ?: 0
    }

    /**
     * Returns null both for a position outside the list and when no list has been set.
     */
    fun getMedia(position: Int): LocalMedia? {
        return mediaList?.run {
            getOrNull(position)
        }
    }

    fun getMediaCount() = mediaList?.size ?: 0

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // A cached view can come back here, so visibility and listeners below are set again on
        // every call, not only right after inflation.
        var contentView = viewCache?.get(position)
        if (contentView == null) {
            contentView =
                LayoutInflater.from(container.context)
                    .inflate(R.layout.picture_image_preview, container, false)
            viewCache?.put(position, contentView)
        }
        val ivPreview = contentView!!.findViewById<PhotoView>(R.id.preview_image)
        val longIv = contentView.findViewById<SubsamplingScaleImageView>(R.id.longImg)
        val ivPlay = contentView.findViewById<ImageView>(R.id.iv_play)
        val media = getMedia(position)
        if (media != null) {
            val mimeType = media.mimeType
            val path = media.path
            val gif = EditConstants.isGif(mimeType)
            ivPlay.setVisibility(
                if (EditConstants.isVideo(mimeType)) View.VISIBLE else View.GONE
            )
            ivPlay.setOnClickListener { view -> playExternalVideo(path, container,view) }
            // A long GIF still uses the PhotoView, because GIF loading targets ivPreview; only
            // long non-GIF images swap to longIv.
            val eqLongImg = MediaMetadataUtils.isLongImage(media)
            ivPreview.setVisibility(if (eqLongImg && !gif) View.GONE else View.VISIBLE)
            ivPreview.setOnViewTapListener(object : OnViewTapListener{
                override fun onViewTap(view: View?, x: Float, y: Float) {
                    callback?.onBack()
                }
            })
            longIv.setVisibility(if (eqLongImg && !gif) View.VISIBLE else View.GONE)
            longIv.setOnClickListener { view -> notifyBackClick(view) }
            // 加载图片
            if (gif) {
                ImageLoader.loadGif(contentView.getContext(), path, ivPreview)
            } else {
                if (eqLongImg) {
                    displayLongImage(
                        if (EditConstants.isContent(path)) path.toUri() else File(path).toUri(),
                        longIv
                    )
                } else {
                    ImageLoader.loadImage(contentView.getContext(), path, ivPreview)
                }
            }
        }
        // The same view object is returned as the page key, and isViewFromObject matches it by
        // identity.
        container.addView(contentView, 0)
        return contentView
    }

    /**
     * Turns on quick scale and zoom and sets the double-tap zoom, then loads the image from the
     * URI with the ImageViewState built from scale 0, center (0,0) and orientation 0.
     */
    fun displayLongImage(uri: Uri, longIv: SubsamplingScaleImageView) {
        longIv.setQuickScaleEnabled(true)
        longIv.setZoomEnabled(true)
        longIv.setDoubleTapZoomDuration(100)
        longIv.setMinimumScaleType(2)
        longIv.setDoubleTapZoomDpi(2)
        longIv.setImage(

            ImageSource.uri(uri), ImageViewState(
                0F,
                PointF(0F, 0F), 0
            )
        )
    }

    override fun getItemPosition(`object`: Any): Int {// 这个方法用来告诉ViewPager只要该方法一返回的是POSITION_NONE,就会直接过滤掉旧的视图,就会立即刷新
        return PagerAdapter.POSITION_NONE
    }

    private fun notifyBackClick(v: View) {
        callback?.onBack()
    }
    /**
     * Implemented by the host so it can react when the user taps either preview view.
     */
    interface BackListener {
        fun onBack()
    }

    companion object {
        /**
         * Puts the video path and the external-preview flag into a Bundle and passes it to
         * VideoPreviewLauncher with the container's context and request code 0xa6.
         */
        private fun playExternalVideo(path: String, container: ViewGroup,v: View) {
            val startIntent = Intent()
            val b = Bundle()
            b.putBoolean("isExternalPreviewVideo", true)
            b.putString("videoPath", path)
            startIntent.putExtras(b)
            VideoPreviewLauncher.launch(container.context, b, 0xa6)
        }
    }
}
