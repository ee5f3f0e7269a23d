/*
 * Serializable user record: id, alterId, email and security are required, and the other fields
 * default to null.
 */
package com.ixnebex.lanbeza.VPN

import kotlinx.serialization.Serializable

@Serializable
data class User(
    val id: String,
    val alterId: Int,
    val email: String,
    val flow: String? = null,
    val encryption: String? = null,
    val security: String,
    val level: Int? = null
)
