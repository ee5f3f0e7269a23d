/*
 * Fetches one page of a ticket's messages directly from the API service, bypassing the cache.
 */
package com.ixnebex.lanbeza.Database.Cache

import com.ixnebex.lanbeza.Network.MessagesResponse

internal suspend fun TicketMessageCacheManager.fetchMessagesPage(
    ticketId: String,
    page: Int
): MessagesResponse {
    return apiService.getMessages(ticketId, page)
}
