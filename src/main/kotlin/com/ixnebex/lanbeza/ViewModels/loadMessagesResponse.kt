/*
 * Fetches one page of chat panel messages for a ticket from apiService and passes the nullable
 * cursor through unchanged.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.ChatPanelMessagesResponse

internal suspend fun ChatPanelViewModel.loadMessagesResponse(
    ticketId: Int,
    cursor: String?,
): ChatPanelMessagesResponse {
    return apiService.getChatPanelMessages(ticketId, cursor)
}
