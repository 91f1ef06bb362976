package unnamed

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

/**
 * A look of the filter list as a GPU filter; this base is the plain look ("None").
 */
open class GpuFilter {
    open fun create(): GPUImageFilter = GPUImageFilter()

    open val isPlain: Boolean get() = true
}
