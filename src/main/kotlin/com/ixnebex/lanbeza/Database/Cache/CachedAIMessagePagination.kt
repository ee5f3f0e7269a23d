/*
 * Holds one row per chat with that chat's message paging cursor, whether more pages remain, and a
 * last-updated time.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Entity

@Entity(tableName = "ai_message_pagination", primaryKeys = ["chatId"])
data class CachedAIMessagePagination(
    val chatId: Int,
    val nextCursor: String?,
    val hasMore: Boolean,
    val lastUpdated: Long
)
