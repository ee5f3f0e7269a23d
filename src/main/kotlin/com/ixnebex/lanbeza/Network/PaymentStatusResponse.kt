/*
 * Carries a payment's status string and its transaction ID, serializable with kotlinx.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class PaymentStatusResponse(
    val status: String,
    val transactionId: String
)
