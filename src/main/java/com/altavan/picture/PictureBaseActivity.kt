package com.altavan.picture

import com.altavan.commlib.base.BaseActivity
import com.altavan.picture.helper.PictureSelectionConfig

/**
 * Base of the picture picker's screens: the selection settings they were started with.
 */
abstract class PictureBaseActivity : BaseActivity() {

    /** The picker's settings, handed over under "PictureSelectorConfig"; defaults otherwise. */
    val config: PictureSelectionConfig by lazy {
        intent.getParcelableExtra("PictureSelectorConfig") ?: PictureSelectionConfig()
    }

    /** Asks for the media permissions, then loads the media. */
    protected open fun requestPermissionAndLoad() {}
}
