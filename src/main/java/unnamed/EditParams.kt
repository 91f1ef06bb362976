package unnamed

import com.altavan.picture.entity.PictureEditEntity

/**
 * The toning sliders of one picture (0..100 each, 50 = unchanged).
 */
class EditParams {
    var brightness: Int = 50
    var contrast: Int = 50
    var saturation: Int = 50
    var sharpness: Int = 50
    var temperature: Int = 50
    var vignette: Int = 50

    fun fromEntity(entity: PictureEditEntity) {
        brightness = entity.brightness
        contrast = entity.contrast
        saturation = entity.saturation
        sharpness = entity.sharpness
        temperature = entity.temperature
        vignette = entity.vignette
    }

    companion object {
        /** A slider position as a percentage of max. */
        @JvmStatic
        fun toPercent(progress: Int, max: Int): Float = progress * 100f / max

        /** A slider position (0..100) mapped linearly onto min..max. */
        @JvmStatic
        fun toRange(progress: Int, min: Float, max: Float): Float = min + (max - min) * progress / 100f
    }
}
