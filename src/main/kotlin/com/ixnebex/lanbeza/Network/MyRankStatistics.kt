package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

// 我的排名统计数据
@Serializable
data class MyRankStatistics(
    val userId: String,
    val username: String,
    val rank: Int,
    val referralCount: Int // 推荐人数
)
