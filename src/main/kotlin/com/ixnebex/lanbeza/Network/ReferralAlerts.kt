/*
 * Carries one alert's numeric id, user id, type string and creation time for serialization.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class ReferralAlerts (
    val alertId: Long,
    val alertUserId: String,
    val alertType: String,
    val createdAt: Long
)
