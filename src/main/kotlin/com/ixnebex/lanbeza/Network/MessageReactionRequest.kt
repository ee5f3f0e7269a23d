/*
 * Wraps a single reaction string as a kotlinx-serializable value.
 */
package com.ixnebex.lanbeza.Network

@kotlinx.serialization.Serializable
data class MessageReactionRequest(
    val userReaction: String
)
