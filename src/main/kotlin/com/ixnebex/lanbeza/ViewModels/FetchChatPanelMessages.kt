/*
 * Fetches the ticket's messages for polling, with no cursor and the value 20.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.ChatPanelMessagesResponse

internal suspend fun ChatPanelViewModel.fetchChatPanelMessages(ticketId: Int): ChatPanelMessagesResponse {
    return apiService.getChatPanelMessages(ticketId, null, 20)
}
