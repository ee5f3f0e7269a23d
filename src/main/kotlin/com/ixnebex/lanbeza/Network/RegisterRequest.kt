package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * New account. Optional fields are left out as null when the user gave nothing.
 */
@Serializable
data class RegisterRequest(
    val username: String,
    val password: String,
    val firstName: String? = null,
    val lastName: String? = null,
    val email: String? = null,
    val promoCode: String? = null,
    val deviceId: String? = null
)
