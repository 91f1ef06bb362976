/*
 * Chains two tone filters that differ only in their three-value colour argument, all zeros for one
 * and all ones for the other. setProgress shifts their intensities to sweep between them.
 */
package unnamed

import android.graphics.PointF
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup

class CrossfadeAnimation : GPUImageFilterGroup() {
    private val darkTone: ToneFilter
    private val lightTone: ToneFilter

    init {
        darkTone = ToneFilter(PointF(0.5f, 0.5f), floatArrayOf(0.0f, 0.0f, 0.0f), 1.0f, 1.0f)
        lightTone = ToneFilter(PointF(0.5f, 0.5f), floatArrayOf(1.0f, 1.0f, 1.0f), 1.0f, 1.0f)
        addFilter(darkTone)
        addFilter(lightTone)
    }

    /**
     * Below 1, the dark filter's intensity follows progress while the light filter stays at 1.
     * Above 1, the light filter falls as 2 minus progress, so 1.5 gives 0.5. At exactly 1, both
     * are 1.
     */
    fun setProgress(progress: Float) {
        if (progress > 1.0f) {
            darkTone.setIntensity(1.0f)
            lightTone.setIntensity(2.0f - progress)
        } else if (progress < 1.0f) {
            lightTone.setIntensity(1.0f)
            darkTone.setIntensity(progress)
        } else {
            lightTone.setIntensity(1.0f)
            darkTone.setIntensity(1.0f)
        }
    }
}
