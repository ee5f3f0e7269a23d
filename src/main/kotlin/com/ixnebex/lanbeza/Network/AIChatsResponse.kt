/*
 * Serializable page of AIChat items, with a next cursor and a more-pages flag.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class AIChatsResponse(
    val chats: List<AIChat>,
    val nextCursor: String,
    val hasMore: Boolean
)
