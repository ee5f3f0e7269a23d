/*
 * Asks apiService to request human interaction for the given ticket and returns nothing.
 */
package com.ixnebex.lanbeza.ViewModels

internal suspend fun ChatPanelViewModel.requestHumanInteraction(
    ticketId: Int,
) {
    apiService.requestChatPanelHumanInteraction(ticketId)
}
