/*
 * Keeps one paging-state row per userId; nextCursor may be null.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "ai_chat_pagination")
data class CachedAIChatPagination(
    @PrimaryKey val userId: String,
    val nextCursor: String?,
    val hasMore: Boolean,
    val lastUpdated: Long
)
