package com.altavan.sportdv.bean.device.workmode

/**
 * How the preview screen runs a work mode: type is the camera's mode kind, showPreview whether the
 * live picture stays visible while the mode runs, initDelayTime the seconds before its count-down
 * starts.
 */
open class WorkModeConfig @JvmOverloads constructor(
    val type: Int = 0,
    val showPreview: Boolean = true,
    val initDelayTime: Int = 0
)
