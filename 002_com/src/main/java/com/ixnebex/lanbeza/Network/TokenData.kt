package com.ixnebex.lanbeza.Network

import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

/**
 * Authentication token data; every field is optional.
 */
@Serializable
data class TokenData(
    val idToken: String? = null,
    val accessToken: String? = null,
    val refreshToken: String? = null,
    val expiresAt: Instant? = null
)
