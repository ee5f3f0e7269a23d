/*
 * Serializable request carrying message text, image strings and a flag that defaults to false.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class SendChatPanelMessageRequest(
    val messageText: String,
    val images: List<String> = emptyList(),
    val isFunctionCalled: Boolean = false
)
