/*
 * Forwards a message's function status change to the API; no result is returned.
 */
package com.ixnebex.lanbeza.ViewModels

internal suspend fun ChatPanelViewModel.updateChatPanelFunctionStatus(ticketId: Int, ticketMessageId: Int, functionStatus: String) {
        apiService.updateChatPanelFunctionStatus(ticketId, ticketMessageId, functionStatus)
    }
