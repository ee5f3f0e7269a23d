/*
 * Holds one user's account record as a serializable value.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * No property has a default, so every value, including null, must be passed when constructing.
 */
@Serializable
data class UserInfo(
    val clientIp: String,
    val id: String,
    val username: String,
    val fullname: String?,  // 可能为null
    val email: String?,  // 可能为null
    val role: String,
    val membershipExpiry: Long?,
    val isVerified: Boolean,
    val registrationDate: String
)
