package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 缓存的工单基本信息（ticketId -> 标题、状态）
 */
@Entity(tableName = "cached_ticket_info")
data class CachedTicketInfo(
    @PrimaryKey
    val ticketId: Long,
    /** 工单标题 */
    val ticketTitle: String,
    /** 回复状态 */
    val replyStatus: String,
    /** 缓存时间戳 */
    val cacheTimestamp: Long
)
