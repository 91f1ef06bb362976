/*
 * Defines the fixed set of toning adjustments the panel offers. Each subclass bundles a type id, a
 * label string and a selector icon. The console fragment uses the subclass type to pick which
 * EditParams field and value range apply.
 */
package com.altavan.picture.edit.image

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.altavan.picture.R

/**
 * No subclass overrides equals, so two instances of the same filter are not equal; selection
 * checks rely on sharing one instance of each.
 */
sealed class ToningFilter(
    val typeId: Int,
    @StringRes val textRes: Int,
    @DrawableRes val imageRes: Int,
) {

    class Brightness : ToningFilter(
        0,
        R.string.picture_s_6,
        R.drawable.selector_toning_brightness
    )

    class Contrast : ToningFilter(
        1,
        R.string.picture_s_7,
        R.drawable.selector_toning_contrast
    )

    class Saturation : ToningFilter(
        2,
        R.string.picture_s_8,
        R.drawable.selector_toning_saturation
    )

    class Sharpen : ToningFilter(
        3,
        R.string.picture_s_9,
        R.drawable.selector_toning_sharpen
    )


    class Whiteness : ToningFilter(
        4,
        R.string.picture_s_10,
        R.drawable.selector_toning_white
    )

    /**
     * 暗角
     */
    class Vignette : ToningFilter(
        5,
        R.string.picture_s_11,
        R.drawable.selector_toning_vignette
    )
}
