/*
 * Holds one chat panel message as an immutable value for kotlinx.serialization; with no defaults,
 * decoding fails if any field is missing.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * The generated serializer uses these property names as the encoded keys, so renaming a property
 * changes the wire format.
 */
@Serializable
data class ChatPanelMessage(
    val messageText: String,
    val images: List<String>,
    val senderType: String,
    val userReaction: String,
    val ticketMessageId: Int,
    val senderId: String,
    val createdAt: Long,  // 使用数字时间戳
    val senderUsername: String,
    val isFunctionCalled: Boolean,
    val functionStatus: String
)
