/*
 * Serializable holder of optional identity, access and refresh tokens plus their expiry time.
 */
package com.ixnebex.lanbeza.Network

import com.ixnebex.lanbeza.InstantSerializer
import kotlinx.serialization.Serializable
import kotlin.time.Instant

/**
 * Every field defaults to null, so decoding still succeeds when keys are missing.
 */
@Serializable
data class TokenData(
    val idToken: String? = null,
    val accessToken: String? = null,
    val refreshToken: String? = null,
    @Serializable(with = InstantSerializer::class)
    val expiresAt: Instant? = null,
)
