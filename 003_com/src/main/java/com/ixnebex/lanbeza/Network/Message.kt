/*
 * One message with its sender, creation time and reaction, as a kotlinx.serialization data class.
 */
package com.ixnebex.lanbeza.Network

/**
 * When decoded input omits these fields, images stays null, userReaction becomes NONE and
 * isFunctionCalled false.
 */
@kotlinx.serialization.Serializable
data class Message(
    val messageText: String,
    val images: List<String>? = null,
    val senderType: String,
    val userReaction: String = "NONE",
    val ticketMessageId: Long,
    val senderId: String,
    val createdAt: Long,
    val senderUsername: String,
    val isFunctionCalled: Boolean = false,
)
