/*
 * Wraps a single referralCode string in a serializable type.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class PromoCode(
    val referralCode: String
)
