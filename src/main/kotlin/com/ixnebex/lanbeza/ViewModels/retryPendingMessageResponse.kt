/*
 * Sends the given message request for a ticket through apiService and returns the server's
 * response unchanged; nothing here catches errors, so any exception the call throws reaches the
 * caller.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.SendChatPanelMessageRequest
import com.ixnebex.lanbeza.Network.SendChatPanelMessageResponse

private suspend fun ChatPanelViewModel.retryPendingMessageResponse(
    ticketId: Int,
    request: SendChatPanelMessageRequest,
): SendChatPanelMessageResponse {
    return apiService.sendChatPanelMessage(ticketId, request)
}
