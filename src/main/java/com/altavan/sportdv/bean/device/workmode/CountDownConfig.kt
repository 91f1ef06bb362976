package com.altavan.sportdv.bean.device.workmode

/** A mode that counts down duration seconds before or while it works (delay photo, burst). */
class CountDownConfig(val showText: Boolean, val duration: Int) : WorkModeConfig()
