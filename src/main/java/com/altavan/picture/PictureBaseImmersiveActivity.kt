package com.altavan.picture

import android.graphics.Color
import androidx.core.view.WindowCompat

/**
 * Picture screens drawn edge to edge under a transparent status bar.
 */
abstract class PictureBaseImmersiveActivity : PictureBaseActivity() {

    override fun initWindow() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
    }
}
