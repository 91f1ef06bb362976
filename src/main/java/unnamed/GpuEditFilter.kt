/*
 * Holds the chosen look and six toning values and turns them into a chain of GPU filters. Every
 * update stores the new values and calls rebuild, which discards the old chain and builds a fresh
 * one. The group therefore always reflects the latest look and sliders.
 */
package unnamed

import android.graphics.PointF
import com.altavan.picture.entity.PictureEditEntity
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter

/**
 * The edits of a picture as one GPU filter: the chosen look, then the toning sliders.
 */
class GpuEditFilter : GPUImageFilterGroup() {
    private var look: GpuFilter = GpuFilter()
    private val params = EditParams()

    init {
        rebuild()
    }

    private fun rebuild() {
        // The old filters are copied before clearing so they can still be destroyed; runOnDraw
        // queues that destruction to run on the GL thread at the next draw.
        val old = filters.toList()
        filters.clear()
        if (old.isNotEmpty()) runOnDraw { old.forEach(GPUImageFilter::destroy) }
        // The look runs first, so the toning filters adjust its output.
        addFilter(look.create())
        addFilter(GPUImageBrightnessFilter(EditParams.toRange(params.brightness, -0.5f, 0.5f)))
        addFilter(GPUImageContrastFilter(EditParams.toRange(params.contrast, 0f, 2f)))
        addFilter(GPUImageSaturationFilter(EditParams.toRange(params.saturation, 0f, 2f)))
        addFilter(GPUImageSharpenFilter(EditParams.toRange(params.sharpness, -4f, 4f)))
        addFilter(GPUImageWhiteBalanceFilter(EditParams.toRange(params.temperature, 3000f, 7000f), 0f))
        // 50 is each slider's neutral value, as hasEffect treats it, so a centred vignette is left
        // out of the chain altogether.
        if (params.vignette != 50) {
            addFilter(GPUImageVignetteFilter(PointF(0.5f, 0.5f), floatArrayOf(0f, 0f, 0f), EditParams.toRange(100 - params.vignette, 0f, 1.5f), 0.75f))
        }
        // Refreshes the group's merged filter list after the changes; without it the new chain
        // would not be the one drawn.
        updateMergedFilters()
    }

    /** The look: a downloaded filter or the plain one. */
    fun updateFilter(filter: GpuFilter, isCacheFilter: Boolean) {
        look = filter
        rebuild()
    }

    /** The toning sliders. */
    fun updateParams(params: EditParams, isCacheFilter: Boolean) {
        this.params.brightness = params.brightness
        this.params.contrast = params.contrast
        this.params.saturation = params.saturation
        this.params.sharpness = params.sharpness
        this.params.temperature = params.temperature
        this.params.vignette = params.vignette
        rebuild()
    }

    /** The sliders a picture was left with. */
    fun applyEntity(entity: PictureEditEntity?) {
        // A null entity keeps the current sliders but still rebuilds.
        entity?.let { params.fromEntity(it) }
        rebuild()
    }

    /** Whether the picture looks different from the original. */
    fun hasEffect(): Boolean = !look.isPlain || params.brightness != 50 || params.contrast != 50 ||
        params.saturation != 50 || params.sharpness != 50 || params.temperature != 50 || params.vignette != 50

    fun release() {
        // Destroys the current chain directly rather than through runOnDraw.
        filters.forEach(GPUImageFilter::destroy)
    }
}
