/*
 * Serializable record for one payment option; its name is its only field.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class PaymentOption(
    val name: String
)
