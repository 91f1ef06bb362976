package com.altavan.sportdv.bean.device

/**
 * @desc
 * isFreeSpaceEnable: Boolean = true, 是否支持剩余存储空间
 * isBatteryEnable: Boolean = true, 是否支持电量
 * isSpecialSettingEnable: Boolean = true, 是否支持特殊设置
 */
class DeviceFeature(
    val isFreeSpaceEnable: Boolean = true, // 是否支持剩余存储空间
    val isBatteryEnable: Boolean = true, // 是否支持电量
    val isSpecialSettingEnable: Boolean = true, // 是否支持特殊设置
    val isSupportUpdate: Boolean = false // 是否支持更新
)
