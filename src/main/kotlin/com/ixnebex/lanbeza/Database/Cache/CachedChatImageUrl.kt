package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.datetime.Clock

/**
 * 聊天图片URL缓存
 */
@Entity(tableName = "cached_chat_image_urls")
data class CachedChatImageUrl(
    @PrimaryKey
    val imageId: String,

    val ticketId: String,
    val url: String,
    val cachedTime: Long = Clock.System.now().toEpochMilliseconds()
)
