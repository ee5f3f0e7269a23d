/*
 * Forwards text and images unchanged to the view model's sendMessage, suspending until it returns.
 */
package com.ixnebex.lanbeza.ui.Ticket

import com.ixnebex.lanbeza.ViewModels.ChatPanelViewModel

/**
 * Send message
 */
internal suspend fun sendChatMessage(
    chatPanelViewModel: ChatPanelViewModel,
    text: String,
    images: List<String>
) {
    chatPanelViewModel.sendMessage(text, images)
}
