package com.altavan.sportdv.bean.device.workmode

/** A mode that shoots every period seconds for duration seconds (time-lapse photo). */
class IntervalConfig(val showText: Boolean, val duration: Int, val period: Int) : WorkModeConfig()
