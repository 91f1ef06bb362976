/*
 * Keeps an optional look-up bitmap. create returns a GPUImageLookupFilter using it, or the
 * superclass filter when none is set, which is also when isPlain is true.
 */
package unnamed

import android.graphics.Bitmap
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter

/**
 * A look given by a colour look-up picture (a downloaded filter).
 */
class BitmapFilter : GpuFilter() {
    private var bitmap: Bitmap? = null

    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
    }

    override fun create(): GPUImageFilter {
        val lookup = bitmap ?: return super.create()
        return GPUImageLookupFilter().apply { this.bitmap = lookup }
    }

    override val isPlain: Boolean get() = bitmap == null
}
