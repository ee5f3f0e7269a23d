package com.ixnebex.lanbeza.Database.Cache

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 快捷消息本地缓存实体
 */
@Entity(tableName = "cached_quick_messages")
data class CachedQuickMessage(
    @PrimaryKey
    val quickMessageId: String,
    val quickMessageOrder: Int,
    val chineseMessage: String,
    val englishMessage: String,
    @ColumnInfo(name = "cacheTimestamp")
    val cachedAt: Long  // 缓存时间戳
)
