/*
 * Fetches one page of a ticket's messages from apiService; a null page is requested as page 0.
 */
package com.ixnebex.lanbeza.Database.Cache

import com.ixnebex.lanbeza.Network.MessagesResponse

suspend fun TicketMessageCacheManager.getMessagesResponse(ticketId: String, page: Int?): MessagesResponse {
    // 未指定页码时从第 0 页开始获取
    return if (page == null) apiService.getMessages(ticketId, 0) else apiService.getMessages(ticketId, page)
}
