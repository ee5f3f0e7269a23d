/*
 * Serializable response with a required type string, so decoding fails if the type key is missing.
 */
package com.ixnebex.lanbeza.VPN

import kotlinx.serialization.Serializable

@Serializable
data class Response(
    val type: String
)
