package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * 反馈配置响应
 * enabled: false 表示不需要反馈
 */
@Serializable
data class FeedbackConfigResponse(
    val enabled: Boolean,
    val cooldownHours: Int = 48,
    val trafficThresholdMB: Int = 100,
    val sessionDurationMinutes: Int = 20,
    val lastFeedbackTime: Long = 0,
)
