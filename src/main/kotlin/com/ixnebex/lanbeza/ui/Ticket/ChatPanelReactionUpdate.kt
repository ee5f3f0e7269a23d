/*
 * Sends a reaction change for one message of the current ticket, sending a null reaction as NONE.
 */
package com.ixnebex.lanbeza.ui.Ticket

import com.ixnebex.lanbeza.ViewModels.ChatPanelViewModel

internal class ChatPanelReactionUpdate(private val chatPanelViewModel: ChatPanelViewModel) {
    suspend operator fun invoke(msgId: Int, reaction: String?) {
        // Nothing is sent when no ticket is current.
        chatPanelViewModel.currentTicketId.value?.let {
            chatPanelViewModel.updateMessageReaction(it, msgId, reaction ?: "NONE")
        }
    }
}
