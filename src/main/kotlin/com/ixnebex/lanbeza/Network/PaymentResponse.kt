/*
 * Carries a payment's session URL and transaction ID as a kotlinx-serializable value.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class PaymentResponse(
    val sessionUrl: String,
    val transactionId: String
)
