/*
 * Holds one chat message as an immutable serializable record of sender, text, timestamp, reaction,
 * function status and images.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails when any key is missing.
 */
@Serializable
data class AIChatMessage(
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
