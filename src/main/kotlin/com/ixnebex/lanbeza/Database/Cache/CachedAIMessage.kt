package com.ixnebex.lanbeza.Database.Cache

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 本地缓存的 AI 聊天消息
 * Same layout as CachedChatPanelMessage, keyed by chatMessageId and grouped by chatId.
 */
@Entity(tableName = "cached_ai_messages")
data class CachedAIMessage(
    @PrimaryKey
    val chatMessageId: Int,                     // 消息ID

    val chatId: Int,                            // 聊天ID (用于分组)

    val senderType: String,                     // 发送者类型

    val senderId: String,                       // 发送者ID

    val senderUsername: String,                 // 发送者用户名

    val messageText: String,                    // 消息文本

    val createdAt: Long,                        // 创建时间戳

    val userReaction: String,                   // 用户反应

    val isFunctionCalled: Boolean,              // 是否调用了功能

    val functionStatus: String,                 // 功能状态

    val images: String,                         // 图片 UUID 列表 (JSON)

    @ColumnInfo(name = "cacheTimestamp")
    val loadedAt: Long                    // 缓存时间戳
)
