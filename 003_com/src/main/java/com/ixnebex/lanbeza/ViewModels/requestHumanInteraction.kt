package com.ixnebex.lanbeza.ViewModels

/**
 * Any API failure propagates to the caller; success returns no value.
 */
private suspend fun ChatPanelViewModel.requestHumanInteraction(
    ticketId: Int,
) {
    apiService.requestChatPanelHumanInteraction(ticketId)
}
