package com.ixnebex.lanbeza.Database.Cache

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 本地缓存的聊天面板消息
 * 使用 Room 数据库存储
 */
@Entity(tableName = "cached_chat_messages")
data class CachedChatPanelMessage(
    @PrimaryKey
    val ticketMessageId: Int,                   // 消息ID

    val ticketId: Int,                          // 工单ID (用于分组)

    val senderType: String,                     // 发送者类型

    val senderId: String,                       // 发送者ID

    val senderUsername: String,                 // 发送者用户名

    val messageText: String,                    // 消息文本

    val createdAt: Long,                        // 创建时间戳

    val userReaction: String,                   // 用户反应

    val isFunctionCalled: Boolean,              // 是否调用了功能

    val functionStatus: String,                 // 功能状态

    val images: String,                         // 图片数据

    @ColumnInfo(name = "cacheTimestamp")
    val cachedAt: Long                    // 缓存时间戳
)
