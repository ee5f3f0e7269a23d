/*
 * Serializable record pairing a referral id with the referee's id, masked username and creation
 * time.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class TierInvitationHistory(
    val referralId: Long,
    val refereeUserId: String,
    val maskedRefereeUsername: String,
    val createdAt: Long
)
