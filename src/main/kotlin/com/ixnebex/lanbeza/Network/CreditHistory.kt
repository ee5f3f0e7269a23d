/*
 * Serializable entry for one points event with its category, amount and creation time;
 * referralTier is the only field that may be null.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class CreditHistory(
    val pointHistoryId: Long,
    val title: String,
    val referralTier: String?,
    val pointHistoryCategory: String,
    val description: String,
    val relatedPoints: Long,
    val createdAt: Long
)
