/*
 * Shows one LocalMedia image in a GPUImageView through a shared GpuEditFilter, and returns the
 * edited result as a LocalMedia. The media arrives in the arguments and is read in initData.
 * updateImageLayout then sizes the view to the crop's or the original's aspect ratio and loads the
 * image. Filter and parameter changes arrive through EditCallback; each one updates the same
 * filter object and re-renders. A crop activity can replace the shown image. getEditImageData
 * either renders the filtered image to a JPEG or reuses the existing path, then copies the result
 * into the edit cache. initViews must run before initData because both use the lateinit views.
 */
package com.altavan.picture.edit.image

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.MotionEvent
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.UriUtils
import com.altavan.commlib.base.BaseFragment
import com.altavan.commlib.widget.alpha.AlphaLinearLayout
import com.altavan.picture.R
import com.altavan.picture.entity.CutResultData
import com.altavan.picture.entity.LocalMedia
import com.altavan.picture.entity.PictureEditEntity

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.File

import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.GPUImageView

import unnamed.BitmapFilter
import unnamed.EditCallback
import unnamed.EditConstants
import unnamed.EditParams
import unnamed.FilterInfo
import unnamed.GpuEditFilter
import unnamed.GpuFilter
import unnamed.LogHelper
import unnamed.MediaCacheCopier

class PictureEditPreviewFragment : BaseFragment(), EditCallback {
    private lateinit var imageView: GPUImageView
    private lateinit var btnRatio: AlphaLinearLayout
    private lateinit var btnCut: AlphaLinearLayout
    /**
     * Assigned in initData; its editEntity is created or updated by the crop result and by
     * getEditImageData.
     */
    private lateinit var mMedia: LocalMedia

    /**
     * Stays null until the runnable posted in initData runs, and again after onDestroy; every path
     * that touches it uses safe calls.
     */
    private var filter: GpuEditFilter? = null

    companion object {
        /**
         * The media is stored under "data", the key initData reads back.
         */
        fun newInstance(localMedia: LocalMedia): PictureEditPreviewFragment {
            return PictureEditPreviewFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("data", localMedia)
                }
            }
        }
    }

    private fun initFilter() {
        filter = GpuEditFilter()
        // Loads the entity's stored edits into the new filter, so previously applied adjustments
        // appear again.
        this@PictureEditPreviewFragment.filter?.applyEntity(mMedia.editEntity)
    }

    override fun getLayoutId(): Int = R.layout.picture_fragment_edit_image_preview

    override fun getName(): String = ""

    override fun initViews() {
        imageView = requireView().findViewById(R.id.image_view)
        btnRatio = requireView().findViewById(R.id.btn_ratio)
        btnCut = requireView().findViewById(R.id.btn_cut)
        // The listener returns true, so it consumes every event from the button and receives the
        // release that restores the filter.
        btnRatio.setOnTouchListener { view, event ->
            onEditTouch(view, event)
        }
        btnCut.setOnClickListener {
            onCutClick(it)
        }
    }

    private fun emitEditedPath(it: ObservableEmitter<String>) {
        // With no filter or no effect, nothing is rendered to disk and the crop's output, else the
        // unedited path, is emitted.
        if (filter == null || !filter!!.hasEffect()) {
            it.onNext(mMedia.editEntity?.cutImage?.outputPath ?: mMedia.getTruePath())
            it.onComplete()
        } else {
            // The file name is the millisecond clock value followed by ".jpg".
            val savePath = System.currentTimeMillis().toString() + ".jpg"
            LogHelper.logVerbose("编辑的名字：$savePath")
            // Renders the image with the current filter into the "PictureStudio" pictures folder;
            // the callback's Uri is turned into a file path and emitted.
            imageView.saveToPictures("PictureStudio", savePath) { uri ->
                emitUriPath(it, uri)
            }
        }
    }

    private fun emitUriPath(it: ObservableEmitter<String>, uri: Uri) {
        it.onNext(UriUtils.uri2File(uri).absolutePath)
        it.onComplete()
    }

    private fun loadImage(path: String) {
        // The view's dimension ratio matches the image, so center cropping should trim little or
        // nothing.
        imageView.setScaleType(GPUImage.ScaleType.CENTER_CROP)
        imageView.setImage(File(path))
        applyFilter()
    }

    /**
     * With no new filter, this only re-attaches the shared filter and redraws; loadImage relies on
     * that.
     */
    private fun applyFilter(newFilter: GpuFilter? = null, isCacheFilter: Boolean = false) {
        if (newFilter != null) {
            filter?.updateFilter(newFilter, isCacheFilter)
        }
        imageView.setFilter(filter)
        imageView.requestRender()
    }

    // While pressed the image is shown without edits; releasing restores them.
    private fun onEditTouch(it: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A fresh filter is used rather than a change to the shared one, so releasing the
                // button restores every edit unchanged.
                imageView.setFilter(GpuEditFilter())
                imageView.requestRender()
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                imageView.setFilter(filter)
                imageView.requestRender()
            }
        }
        return true
    }

    private fun onCutClick(view: View) {
        // 167 is the request code answered in onActivityResult: started from this fragment, whose
        // activity hands the result back to it
        startActivityForResult(Intent(requireContext(), PictureCropActivity::class.java).putExtra("data", mMedia as Parcelable), 167)
    }

    fun getEditImageData(): Observable<LocalMedia> {
        return Observable.create<String> {
            emitEditedPath(it)
        }.subscribeOn(AndroidSchedulers.mainThread()).map {
            mMedia.run {
                if (editEntity == null) {
                    editEntity = PictureEditEntity()
                }
                editEntity?.run {
                    // The cache copy uses the crop's size when a crop exists, otherwise the
                    // media's own width and height.
                    editPath = MediaCacheCopier.copyFileToCache(
                        requireContext(),
                        it,
                        editEntity?.cutImage?.width ?: width,
                        editEntity?.cutImage?.height ?: height,
                        EditConstants.cacheDirectory(),
                        null
                    )
                }
                // The saved JPEG is only a temporary file once copied to the cache, so it is
                // deleted then; with no effect the path is the crop's output or the original media,
                // which must stay.
                if (this@PictureEditPreviewFragment.filter != null && this@PictureEditPreviewFragment.filter!!.hasEffect()) {
                    FileUtils.delete(it)
                }
            }
            mMedia
        }
    }

    override fun initData() {
        arguments?.run {
            // Requires the "data" argument that newInstance sets; without it the !! throws.
            mMedia = getParcelable<LocalMedia>("data")!!
        }
        // The filter-creation runnable is posted before updateImageLayout posts loadImage, so it
        // runs first and applyFilter sees a non-null filter.
        imageView.post {
            initFilter()
        }
        updateImageLayout()
    }

    private fun updateImageLayout() {
        imageView.layoutParams?.apply {
            this as ConstraintLayout.LayoutParams
            // The crop's size is preferred. For example, a 1080 by 1920 crop gives "1080:1920",
            // and the view keeps that shape.
            dimensionRatio = "${mMedia.editEntity?.cutImage?.width ?: mMedia.width}:${mMedia.editEntity?.cutImage?.height ?: mMedia.height}"
        }
        imageView.requestLayout()
        // Prefers the crop output, then the media's true path, then its raw path.
        val p = mMedia.editEntity?.cutImage?.outputPath ?: mMedia.getTruePath() ?: mMedia.path
        LogHelper.logVerbose("编辑图片，原地址：$p")
        imageView.post {
            loadImage(p)
        }
    }

    override fun applyFilterParam(params: EditParams, isCacheFilter: Boolean) {
        filter?.updateParams(params, isCacheFilter)
        imageView.setFilter(filter)
        imageView.requestRender()
        // This path also passes the params to the media's editEntity; when editEntity is null,
        // nothing is passed.
        this.mMedia.editEntity?.getMEditBuilder(params)
    }

    override fun getMedia(): LocalMedia = this@PictureEditPreviewFragment.mMedia

    override fun applyFilterInfo(item: FilterInfo, isCacheFilter: Boolean) {
        // An empty or null imagePath gives a plain GpuFilter; otherwise the image file is decoded
        // and attached as the bitmap of a BitmapFilter.
        val gpuFilter = if (item.imagePath.isNullOrEmpty()) {
            GpuFilter()
        } else {
            BitmapFilter().apply {
                setBitmap(ImageUtils.getBitmap(File(item.imagePath)))
            }
        }
        applyFilter(gpuFilter, isCacheFilter)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 167) {
            // A missing result extra ends handling with no change.
            val resultData = data?.getParcelableExtra<CutResultData>("com.yalantis.ucrop.OutputUri") ?: return
            // The crop is accepted only if it was made from this media's true path; otherwise the
            // result is ignored.
            if (mMedia.getTruePath() == resultData.sourcePath) {
                if (mMedia.editEntity == null) {
                    mMedia.editEntity = PictureEditEntity()
                }
                mMedia.editEntity?.cutImage = resultData
                // editPath points at the cropped file, so the crop counts as an edit even when no
                // filter effect is applied.
                mMedia.editEntity?.editPath = mMedia.editEntity?.cutImage?.outputPath
                // Resizes the view to the cropped ratio and loads the cropped image.
                updateImageLayout()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Released and then cleared, so later callbacks meet a null filter and their safe calls do
        // nothing.
        filter?.release()
        filter = null
    }
}
