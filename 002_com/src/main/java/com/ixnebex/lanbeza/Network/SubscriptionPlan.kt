/*
 * Serializable plan record; numberOfDevices alone is nullable, and no field has a default value.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class SubscriptionPlan(
    val planId: Int,
    val name: String,
    val price: Long,
    val duration: Int,
    val role: String,
    val numberOfDevices: Int?,
    val categories: Int
)
