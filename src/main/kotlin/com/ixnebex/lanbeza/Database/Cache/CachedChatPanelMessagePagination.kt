/*
 * Stores one pagination row per ticket in a Room table, keyed by ticketId.
 */
package com.ixnebex.lanbeza.Database.Cache

import androidx.room.Entity

/**
 * 消息分页状态
 * 记录每个工单的分页信息
 */
@Entity(
    tableName = "chat_message_pagination",
    primaryKeys = ["ticketId"]
)
/**
 * ticketId is the only key, so saving a ticket's state again replaces its earlier row; nextCursor
 * may be null.
 */
data class CachedChatPanelMessagePagination(
    val ticketId: Int,              // 工单 ID

    val nextCursor: String?,        // 下一页游标

    val hasMore: Boolean,           // 是否还有更多消息

    val lastUpdated: Long           // 最后更新时间
)
