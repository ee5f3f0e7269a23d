/*
 * Describes one redeemable plan with its points cost, role, duration, enabled flag and ordering
 * value, as a kotlinx-serializable value.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class CreditPlans(
    val redemptionId: Long,
    val title: String,
    val chineseTitle: String,
    val pointsRequired: Long,
    val role: String,
    val duration: Int,
    val isEnabled: Boolean,
    val redemptionOrder: Int
)
