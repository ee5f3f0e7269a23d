/*
 * Serializable record of one user's current point balance, keyed by pointId.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class Credit(
    val pointId: Long,
    val userId: String,
    val username: String,
    val currentBalance: Long,
    val createdAt: Long
)
