/*
 * Marks a chat message's function as cancelled by asking the view model to set its status to
 * CANCELLED for the current chat.
 */
package com.ixnebex.lanbeza.ui.Ticket

import androidx.compose.runtime.State
import com.ixnebex.lanbeza.Network.ChatPanelMessage
import com.ixnebex.lanbeza.ViewModels.ChatPanelViewModel

internal class ChatPanelFunctionCancel(
    private val currentChatId: State<Int?>,
    private val chatPanelViewModel: ChatPanelViewModel,
    private val message: ChatPanelMessage,
) {
    operator fun invoke() {
        // Nothing is sent when getCurrentChatId yields null, meaning no chat id is available.
        getCurrentChatId(currentChatId)?.let { chatId ->
            chatPanelViewModel.updateFunctionStatus(chatId, message.ticketMessageId, "CANCELLED")
        }
    }
}
