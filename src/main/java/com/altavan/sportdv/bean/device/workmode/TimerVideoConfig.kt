package com.altavan.sportdv.bean.device.workmode

/** A video mode that records for duration seconds. */
class TimerVideoConfig(val duration: Int) : WorkModeConfig()
