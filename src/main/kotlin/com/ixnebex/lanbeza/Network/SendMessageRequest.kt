/*
 * A kotlinx-serializable request body carrying a user-message flag, a type string and data.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class SendMessageRequest(
    val isUserMessage: Boolean,
    val type: String,
    val data: String
)
