/*
 * Lets the user crop one LocalMedia with uCrop's views and returns the result to the caller.
 * initView reads the media from the "data" extra that start supplies, resolves an input URI and an
 * output file, and fills the ratio list. Tapping a ratio resets the image, records
 * selectedRatioIndex and applies either a fixed ratio or freestyle mode. The OK button calls
 * cropAndSave, which writes a JPEG and finishes with RESULT_OK and a CutResultData; a failure
 * shows a dialog instead. onScale records the first scale so that resetCrop can return to it.
 */
package com.altavan.picture.edit.image

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Parcelable
import android.view.View
import android.view.animation.AccelerateInterpolator
import androidx.core.net.toUri
import androidx.recyclerview.widget.RecyclerView
import com.arjinmc.recyclerviewdecoration.RecyclerViewLinearSpaceItemDecoration
import com.blankj.utilcode.util.UriUtils
import com.altavan.commlib.widget.alpha.AlphaImageButton
import com.altavan.picture.PictureBaseImmersiveActivity
import com.altavan.picture.R
import com.altavan.picture.entity.CutResultData
import com.altavan.picture.entity.LocalMedia
import com.yalantis.ucrop.callback.BitmapCropCallback
import com.yalantis.ucrop.model.AspectRatio
import com.yalantis.ucrop.view.GestureCropImageView
import com.yalantis.ucrop.view.OverlayView
import com.yalantis.ucrop.view.TransformImageView
import com.yalantis.ucrop.view.UCropView
import java.io.File
import me.jessyan.autosize.utils.AutoSizeUtils
import unnamed.FileUtils
import unnamed.PathUtils

class PictureCropActivity : PictureBaseImmersiveActivity(), TransformImageView.TransformImageListener {

    private lateinit var ucropView: UCropView
    /**
     * Both this field and overlayView are taken from ucropView in initView, so nothing may use
     * them before initView runs.
     */
    private lateinit var cropImageView: GestureCropImageView
    private lateinit var overlayView: OverlayView

    /**
     * The first scale reported to onScale, used as the reset point. While it is still null, resetCrop
     * falls back to the view's minimum scale.
     */
    private var initialScale: Float? = null

    /**
     * Index into aspectRatios of the highlighted entry. It starts at the first entry, and
     * RatioAdapter activates the row whose adapter position equals it.
     */
    var selectedRatioIndex = 0

    /**
     * The first two entries have 0 for both sides, so the click handler gives them no fixed target
     * ratio. Only the entry titled picture_s_30 also turns on freestyle cropping.
     */
    private val aspectRatios: List<AspectRatio> by lazy {
        listOf(
            AspectRatio(getString(R.string.picture_s_19), 0f, 0f),
            AspectRatio(getString(R.string.picture_s_30), 0f, 0f),
            AspectRatio(getString(R.string.picture_s_20), 1f, 1f), // 1:1
            AspectRatio(getString(R.string.picture_s_21), 16f, 9f), // 16:9
            AspectRatio(getString(R.string.picture_s_22), 9f, 16f), // 9:16
            AspectRatio(getString(R.string.picture_s_23), 4f, 3f), // 4:3
            AspectRatio(getString(R.string.picture_s_24), 3f, 4f) // 3:4
        )
    }

    private lateinit var cropRatioList: RecyclerView
    private lateinit var cancelButton: AlphaImageButton
    private lateinit var okButton: AlphaImageButton
    private lateinit var media: LocalMedia

    @SuppressLint("ResourceType")
    override fun initView() {
        ucropView = findViewById<UCropView>(R.id.ucrop)
        cropRatioList = findViewById<RecyclerView>(R.id.crop_ratio)
        cancelButton = findViewById<AlphaImageButton>(R.id.btn_cancel)
        okButton = findViewById<AlphaImageButton>(R.id.btn_ok)
        // The cast and !! make the screen throw during setup if the extra is missing or is not a
        // LocalMedia.
        media = intent.getParcelableExtra<Parcelable>("data")?.let {
            it as LocalMedia
        }!!
        cropImageView = ucropView.getCropImageView()
        overlayView = ucropView.getOverlayView()
        cropImageView.setTransformImageListener(this)

        val path = media.originalPath
        val inputUri = if (PathUtils.isContent(path)) {
            path.toUri()
        } else {
            File(path).toUri()
        }
        val isContent = PathUtils.isContent(path)
        // For content URIs the suffix comes from the path FileUtils resolves, so the output name
        // keeps the source suffix.
        val cutFileName = PathUtils.getFileSuffix(if (isContent) FileUtils.getPath(this, Uri.parse(path)) else path)

        // Output goes to the app's external pictures directory only when external storage reports
        // MEDIA_MOUNTED; otherwise it goes to cacheDir.
        val outDir =
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            else
                cacheDir
        // The file name is FileUtils.createFileName with prefix IMG_CROP_, followed by the suffix
        // computed above.
        val outputUri = File(outDir, FileUtils.createFileName("IMG_CROP_") + cutFileName).toUri()

        // 设置输入和输出目录
        try {
            // A failure here is only printed, and the screen stays open without an image.
            cropImageView.setImageUri(inputUri, outputUri)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Items are spaced 27 mm apart, converted to pixels by AutoSizeUtils.
        cropRatioList.addItemDecoration(
            RecyclerViewLinearSpaceItemDecoration.Builder(this)
                .margin(AutoSizeUtils.mm2px(this, 27F))
                .create()
        )
        cropRatioList.adapter = ratioAdapter

        cancelButton.setOnClickListener(View.OnClickListener { view -> finish() })
        okButton.setOnClickListener(View.OnClickListener { view -> cropAndSave() })
    }

    /**
     * Built lazily on first access in initView, after the activity exists, so getString in
     * aspectRatios can resolve.
     */
    private val ratioAdapter: RatioAdapter by lazy {
        val list = aspectRatios
        RatioAdapter(this, R.layout.picture_item_crop_ratio, list).apply {
            setOnItemClickListener { adapter, view, position ->
                val selectedRatio = getItem(position)?: return@setOnItemClickListener
                run {
                    // Resetting first means each ratio change starts from the initial zoom with no
                    // rotation.
                    resetCrop()
                    this@PictureCropActivity.selectedRatioIndex = position
                    val overlay = overlayView
                    overlay.setFreestyleCropEnabled(selectedRatio.aspectRatioTitle == getString(R.string.picture_s_30))
                    // A zero side marks an entry with no fixed ratio; otherwise the ratio is width
                    // over height. For example, 16:9 gives about 1.78 and 3:4 gives 0.75.
                    if (selectedRatio.aspectRatioX == 0f || selectedRatio.aspectRatioY == 0f) {
                        cropImageView.setTargetAspectRatio(0f)
                    } else {
                        cropImageView.setTargetAspectRatio(
                            selectedRatio.aspectRatioX / selectedRatio.aspectRatioY
                        )
                    }
                    // Rebinds every row so the activated highlight moves to the new
                    // selectedRatioIndex.
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Zooms to initialScale, or to the view's minimum scale if onScale has not fired yet. It then
     * rotates by the negative of the current angle, so 30 degrees becomes 0, and finally fits the
     * image back inside the crop bounds.
     */
    fun resetCrop() {
        val scale = initialScale ?: cropImageView.getMinScale()
        cropImageView.zoomOutImage(scale)
        cropImageView.postRotate(-cropImageView.getCurrentAngle())
        cropImageView.setImageToWrapCropBounds()
    }

    override fun getLayoutId(): Int {
        return R.layout.picture_activity_crop_image
    }

    /**
     * Fades the crop view in over 300 ms once the image has loaded.
     */
    override fun onLoadComplete() {
        ucropView!!.animate().alpha(1f).setDuration(300).interpolator = AccelerateInterpolator()
    }

    override fun initData() {

    }

    override fun onLoadFailure(e: Exception) {
    }

    /**
     * Only the first reported scale is kept, so later zooms don't move the reset point.
     */
    override fun onScale(scale: Float) {
        if (initialScale == null) {
            initialScale = scale
        }
    }

    override fun onRotate(scale: Float) {
    }

    private fun cropAndSave() {
        showLoading()
        // Saves the crop as a JPEG at quality 90 to the output URI given in initView.
        cropImageView.cropAndSaveImage(Bitmap.CompressFormat.JPEG, 90, object : BitmapCropCallback {
            override fun onBitmapCropped(resultUri: Uri, offsetX: Int, offsetY: Int, imageWidth: Int, imageHeight: Int) {
                // A callback that arrives after the activity has started finishing is ignored.
                if (isFinishing) return
                // The result carries the cropped file path, the source path, the target ratio, the
                // cropped size and the crop offsets, under the extra key
                // "com.yalantis.ucrop.OutputUri".
                setResult(
                    Activity.RESULT_OK, Intent()
                        .putExtra(
                            "com.yalantis.ucrop.OutputUri", CutResultData(
                                UriUtils.uri2File(resultUri).getAbsolutePath(),
                                media.originalPath,
                                cropImageView.getTargetAspectRatio(),
                                imageWidth, imageHeight,
                                offsetX, offsetY
                            ) as Parcelable
                        )
                )
                finish()
            }

            override fun onCropFailure(t: Throwable) {
                if (isFinishing) return
                // Only the failure path dismisses loading; on success the activity finishes
                // instead.
                dismissLoading()
                showTipsDialog(
                    R.string.dialog_tips,
                    t.localizedMessage, R.string.album_dialog_ok
                )
            }
        })
    }

    fun computeItemPosition(position: Int): Int {
        return 0
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
        // Stops any running crop-view animations when the screen is no longer visible.
        cropImageView.cancelAllAnimations()
    }

    companion object {
        /**
         * Opens the crop screen for a result under the given request code and puts the media in
         * the "data" extra that initView reads.
         */
        fun start(activity: Activity, localMedia: LocalMedia, request: Int) {
            activity.run {
                startActivityForResult(Intent(
                                 this,
                                 PictureCropActivity::class.java
                             ).also {
                                 it.putExtra("data", localMedia as Parcelable)
                             }, request)
            }
        }
    }
}
