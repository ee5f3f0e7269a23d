/*
 * Holds one serializable record of points earned through a referee, whose username arrives already
 * masked.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class TierEarningHistory(
    val pointEarningId: Long,
    val maskedRefereeUsername: String,
    val pointsEarned: Long,
    val createdAt: Long
)
