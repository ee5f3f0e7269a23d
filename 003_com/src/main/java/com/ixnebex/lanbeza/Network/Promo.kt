/*
 * Carries a status and message pair, both strings, serialized with kotlinx.serialization.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class Promo(
    val status: String,
    val message: String
)
