/*
 * Serializable wrapper for one required flag telling whether payment is enabled.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class PaymentEnabled(
    val enabledStatus: Boolean
)
