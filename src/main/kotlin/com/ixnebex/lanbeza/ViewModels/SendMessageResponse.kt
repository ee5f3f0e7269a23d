/*
 * Sends one chat message for a ticket through the API service and returns its response, which may
 * be null.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.Network.SendChatPanelMessageRequest
import com.ixnebex.lanbeza.Network.SendChatPanelMessageResponse

suspend fun ChatPanelViewModel.sendMessageResponse(
    ticketId: Int,
    request: SendChatPanelMessageRequest
): SendChatPanelMessageResponse? {
    return apiService.sendChatPanelMessage(ticketId, request)
}
