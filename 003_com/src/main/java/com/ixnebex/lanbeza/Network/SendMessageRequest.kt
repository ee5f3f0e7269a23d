/*
 * Serializable request body of message text, image strings and a flag, all defaulted.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class SendMessageRequest(
    val messageText: String = "",
    val images: List<String> = emptyList(),
    val isFunctionCalled: Boolean = false,
)
