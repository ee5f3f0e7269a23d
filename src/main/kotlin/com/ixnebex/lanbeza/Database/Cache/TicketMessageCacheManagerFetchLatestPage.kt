package com.ixnebex.lanbeza.Database.Cache

import com.ixnebex.lanbeza.Network.MessagesResponse

/**
 * 获取最新的消息响应
 *
 * @param ticketId 工单ID
 * @return 消息响应
 */
internal suspend fun TicketMessageCacheManager.fetchLatestPage(ticketId: String): MessagesResponse {
     // Always requests page 0, which this function treats as the latest page.
     return apiService.getMessages(ticketId, 0)
}
