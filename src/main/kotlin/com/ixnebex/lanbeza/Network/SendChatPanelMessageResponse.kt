/*
 * Immutable record of one chat message's text, images, sender details, reaction, timestamp and
 * function-call status, for kotlinx.serialization.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * No property has a default or is nullable, so decoding fails when any key is missing or null.
 */
@Serializable
data class SendChatPanelMessageResponse(
    val messageText: String,
    val images: List<String>,
    val senderType: String,
    val userReaction: String,
    val ticketMessageId: Int,
    val senderId: String,
    val createdAt: Long,
    val senderUsername: String,
    val isFunctionCalled: Boolean,
    val functionStatus: String

)
