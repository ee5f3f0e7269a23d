package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * Tier 相关数据模型
 * 字段名即 JSON 字段名，不使用 @SerialName 别名
 */

@Serializable
data class TierMetrics(
    val totalFans: Long,
    val todayFans: Long,
    val totalPoints: Long,
    val todayPoints: Long
)
