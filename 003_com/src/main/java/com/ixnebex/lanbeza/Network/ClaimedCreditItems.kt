/*
 * Serializable record of one credit redemption, tying a user and role to a Long expiry value.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class ClaimedCreditItems(
    val redemptionId: Long,
    val userId: String,
    val role: String,
    val expiryDate: Long
)
