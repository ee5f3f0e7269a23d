/*
 * Room entity caching one ticket message per messageId, stamped with its cache time.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.datetime.Clock

/**
 * cachedTime defaults to the current epoch milliseconds when each instance is built.
 */
@Entity(tableName = "cached_ticket_messages")
data class CachedTicketMessage(
    @PrimaryKey
    val messageId: String,
    val ticketId: String,
    val type: String,
    val data: String,
    val createdAt: Long,
    val isUserMessage: Boolean,
    val imageUrl: String? = null,
    val senderId: String,
    val isSystemNotice: Boolean = false,
    val cachedTime: Long = Clock.System.now().toEpochMilliseconds()
)
