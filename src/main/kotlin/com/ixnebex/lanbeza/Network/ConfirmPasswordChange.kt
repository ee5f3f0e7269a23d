/*
 * Serializable pair of a status string and a message string, via kotlinx.serialization.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class ConfirmPasswordChange(
    val status: String,
    val message: String
)
