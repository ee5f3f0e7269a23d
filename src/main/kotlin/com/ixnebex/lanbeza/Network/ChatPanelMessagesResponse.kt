/*
 * Serializable response holding a list of chat panel messages, a nextCursor string and a hasMore
 * flag.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class ChatPanelMessagesResponse(
    val messages: List<ChatPanelMessage>,
    val nextCursor: String,
    val hasMore: Boolean
)
