/*
 * A serializable summary of one referee: their username, ID and application time.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class ReferralList(
    val refereeUsername: String,
    val refereeId: String,
    val timeApplied: Long
)
