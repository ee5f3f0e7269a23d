/*
 * A serializable pair of a status string and a message string.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class Promo(
    val status: String,
    val message: String
)
