/*
 * Serializable reply holding only a payment's numeric status ID.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class PaymentStatusResponse(
    val statusID: Int
)
