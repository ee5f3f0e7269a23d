/*
 * Holds one referee's username, id and applied time as a kotlinx-serializable record.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class ReferralList(
val refereeUsername: String,
val refereeId: String,
val timeApplied: Long,
)
