package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * status is the HTTP status as text ("200" on success, "401" for a wrong password).
 */
@Serializable
data class AccountDeregistrationResponse(
    val status: String,
    val message: String? = null,
    val scheduledDeletionTime: Long? = null
)
