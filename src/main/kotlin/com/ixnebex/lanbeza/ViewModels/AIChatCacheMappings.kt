/*
 * Maps between network chat models and cached rows: a chat converts both ways, with toCached
 * stamping lastSynced from the caller's timestamp and toAIChat dropping it, while a cached message
 * converts back to a network message by decoding its JSON image list. The JvmName annotation
 * places these top-level functions under the name AIViewModelKt for Java callers.
 */
@file:JvmName("AIViewModelKt")

package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Database.Cache.CachedAIChat
import com.ixnebex.lanbeza.Database.Cache.CachedAIMessage
import com.ixnebex.lanbeza.Network.AIChat
import com.ixnebex.lanbeza.Network.AIChatMessage
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

private const val TAG = "[AIViewModel]"

private const val MAX_MESSAGES_IN_MEMORY = 100 // Maximum messages to keep in memory
private const val MAX_IMAGE_CACHE_SIZE = 20 // Maximum images to cache

/**
 * Every field is copied unchanged and only lastSynced comes from outside, so chats converted with
 * one timestamp share one sync time.
 */
internal fun AIChat.toCached(timestamp: Long): CachedAIChat = CachedAIChat(
    chatId = this.chatId, userId = this.userId,
    chatTitle = this.chatTitle, createdAt = this.createdAt,
    updatedAt = this.updatedAt, isDeleted = this.isDeleted,
    jsonVersion = this.jsonVersion, membershipLevel = this.membershipLevel,
    deviceIp = this.deviceIp, deviceModel = this.deviceModel,
    deviceType = this.deviceType, appVersion = this.appVersion,
    osVersion = this.osVersion, deviceOS = this.deviceOS,
    username = this.username, email = this.email,
    lastSynced = timestamp
)
internal fun CachedAIChat.toAIChat(): AIChat = AIChat(
    chatId = this.chatId, userId = this.userId, chatTitle = this.chatTitle,
    createdAt = this.createdAt, updatedAt = this.updatedAt,
    isDeleted = this.isDeleted, jsonVersion = this.jsonVersion,
    membershipLevel = this.membershipLevel, deviceIp = this.deviceIp,
    deviceModel = this.deviceModel, deviceType = this.deviceType,
    appVersion = this.appVersion, osVersion = this.osVersion,
    deviceOS = this.deviceOS, username = this.username, email = this.email
)

internal fun CachedAIMessage.toAIChatMessage(): AIChatMessage = AIChatMessage(
    chatMessageId = this.chatMessageId,
    senderType = this.senderType,
    senderId = this.senderId,
    senderUsername = this.senderUsername,
    messageText = this.messageText,
    createdAt = this.createdAt,
    userReaction = this.userReaction,
    isFunctionCalled = this.isFunctionCalled,
    functionStatus = this.functionStatus,
    // Images are stored as a JSON array; unreadable data falls back to no images
    images = try {
        // For example, ["a.jpg","b.jpg"] yields a two-item list, while any exception thrown during
        // decoding lands in the catch below.
        Json.decodeFromString<List<String>>(this.images)
    } catch (_: Exception) {
        emptyList()
    }
)
