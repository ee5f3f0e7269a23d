/*
 * Serializable record of one payment transaction; since no field has a default,
 * kotlinx.serialization requires all of them when decoding.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class PaymentHistory(
    val gatewayName: String,
    val transactionId: String,
    val amount: Int,
    val paymentProcessor: String,
    val planName: String,
    val planTitle: String,

    val role: String,
    val timestamp: Long,

    val status: String
)
