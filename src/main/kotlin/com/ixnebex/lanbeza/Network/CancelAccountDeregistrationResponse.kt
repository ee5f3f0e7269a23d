package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * status is the HTTP status as text ("200" on success).
 */
@Serializable
data class CancelAccountDeregistrationResponse(
    val status: String,
    val message: String? = null
)
