/*
 * Serializable record of one user's points balance, tied to both a pointId and a userId, with the
 * username alongside.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class Credit(
    val pointId: Long,
    val userId: String,
    val username: String,
    val currentBalance: Long, // 当前积分余额
    val createdAt: Long // 记录创建时间
)
