/*
 * Serializable holder for a single refund total, kept as a Double.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class RefundAmount(
    val totalAmount: Double
)
