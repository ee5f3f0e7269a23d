/*
 * Holds one chat message record: sender details, text, creation time, reaction, function-call flag
 * and status, and a list of image strings.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * The generated serializer needs every property in the input, because none of them has a default
 * value.
 */
@Serializable
data class SendAIMessageResponse(
    val chatMessageId: Int,
    val senderType: String,
    val senderId: String,
    val senderUsername: String,
    val messageText: String,
    val createdAt: Long,
    val userReaction: String,
    val isFunctionCalled: Boolean,
    val functionStatus: String,
    val images: List<String>
)
