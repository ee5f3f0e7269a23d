/*
 * Serializable page of AIChatMessage items, with a next cursor and a more-pages flag.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class AIChatMessagesResponse(
    val messages: List<AIChatMessage>,
    val nextCursor: String,
    val hasMore: Boolean
)
