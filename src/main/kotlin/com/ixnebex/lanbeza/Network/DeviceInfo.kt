package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * All seven fields lack defaults, so decoding fails if any key is missing.
 */
@Serializable
data class DeviceInfo(
    val deviceId: String,  // 设备唯一 ID
    val deviceVersion: String, // 设备系统版本
    val deviceModel: String, // 设备型号
    val deviceBrand: String, // 设备品牌
    val deviceType: String, // 设备类型
    val deviceOS: String, // 设备操作系统
    val appVersion: String   // App 版本
)
