/*
 * Serializable wrapper holding one required Long total of earned points.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class TotalPointEarned(
    val totalEarnedPoints: Long,
)
