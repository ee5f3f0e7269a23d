package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * Property names are the serialized keys; no defaults, so every field is required.
 */
@Serializable
data class Feedback(
    val sourceFlow: String, // 反馈来源流程
    val starRating: Int, // 星级评分
    val feedback: String, // 反馈内容
    val appVersion: String, // App 当前版本号
    val deviceId: String, // 设备标识符
    val deviceModel: String,// 设备型号
    val deviceDetails: String, // 设备详细信息
)
