package com.ixnebex.lanbeza.Network

import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.serialization.Serializable

/**
 * 工单回复状态通知
 */
@Serializable
data class TicketReplyNotification(
    val id: String,
    val ticketId: Long,
    val ticketTitle: String,
    val replyStatus: String,
    val timestamp: Instant = Clock.System.now()
)
