package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Database.Cache.CachedChatPanelMessage
import com.ixnebex.lanbeza.Network.ChatPanelMessage

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

private const val MAX_MESSAGES_IN_MEMORY = 100

private const val MAX_IMAGE_CACHE_SIZE = 20

private fun CachedChatPanelMessage.toChatPanelMessage(): ChatPanelMessage {
    // The images field holds a JSON string array, and malformed text gives an empty list instead
    // of failing the conversion.
    val imagesList = try {
        Json.decodeFromString<List<String>>(this.images)
    } catch (e: Exception) {
        emptyList<String>()
    }


    // Every other field maps across under the same name.
    return ChatPanelMessage(
        ticketMessageId = this.ticketMessageId,
        senderType = this.senderType,
        senderId = this.senderId,
        senderUsername = this.senderUsername,
        messageText = this.messageText,
        createdAt = this.createdAt,
        userReaction = this.userReaction,
        isFunctionCalled = this.isFunctionCalled,
        functionStatus = this.functionStatus,
        images = imagesList
    )
}
