/*
 * Carries one subscription plan's fields for kotlinx.serialization, with no behaviour beyond the
 * generated data-class equality, copying and serializer.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * Each property defaults to null, so a missing key decodes as null and callers must null-check
 * every field.
 */
@Serializable
data class SubscriptionPlan(
    val planId: Int? = null,             // 可为空，避免反序列化失败
    val title: String? = null,
    val order: Int? = null,
    val price: Long? = null,
    val inflatedPrice: Long? = null,
    val gainedPoints: Long? = null,
    val duration: Int? = null,
    val role: String? = null,
    val numberOfDevices: Int? = null
)
