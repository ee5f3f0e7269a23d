/*
 * Serializable payment reply pairing a session URL with a numeric transaction id.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class PaymentResponse(
    val sessionUrl: String,
    val transactionId: Int
)
