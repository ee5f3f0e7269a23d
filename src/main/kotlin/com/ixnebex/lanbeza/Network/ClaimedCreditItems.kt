/*
 * A serializable record tying a redemption id to a user, role and numeric expiry date.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class ClaimedCreditItems(
    val redemptionId:Long,
    val userId:String,
    val role: String,
    val expiryDate:Long
)
